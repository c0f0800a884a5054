// Stand-in for the ZXing scanner app's ResultHandler: carries the decoded result and its parsed form.
package com.google.zxing.client.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public class ResultHandler {

    private final ParsedResult result;

    public ResultHandler(Result rawResult) {
        this.result = ResultParser.parseResult(rawResult);
    }

    public ParsedResult getResult() {
        return result;
    }
}
