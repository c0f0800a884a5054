package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

public interface RawCall {
    interface CallFactory {
        RawCall get(Request request);
    }

    /**
     * The name most callers give the call factory.
     */
    interface Factory extends CallFactory {
    }

    Request request();

    RawResponse execute() throws IOException;

    void cancel();

}
