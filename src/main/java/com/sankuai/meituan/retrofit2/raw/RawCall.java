package com.sankuai.meituan.retrofit2.raw;

import com.dianping.nvnetwork.Request;

import java.io.IOException;

public interface RawCall {
    interface CallFactory {
        RawCall get(Request request);
    }

    Request request();

    RawResponse execute() throws IOException;

    void cancel();

}
