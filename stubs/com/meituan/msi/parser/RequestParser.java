// Stand-in for the MSI SDK's RequestParser: turns a container's ApiParam into an ApiRequest.
package com.meituan.msi.parser;

import android.text.TextUtils;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.ApiParam;

public class RequestParser {
    public static ApiRequest parse(ApiParam param, ApiCallback<String> callback) {
        if (param == null || TextUtils.isEmpty(param.name)) {
            throw new IllegalArgumentException("api name is empty");
        }
        return new ApiRequest(param.name, param.source, param.args);
    }
}
