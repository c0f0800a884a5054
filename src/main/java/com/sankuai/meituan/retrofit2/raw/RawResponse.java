/*
 * Read-only view of an HTTP response: body, status code, reason phrase, URL, and a header list
 * that may be null.
 */
package com.sankuai.meituan.retrofit2.raw;

import android.support.annotation.Nullable;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody2;

import java.util.List;

public interface RawResponse {
    ResponseBody2 body();

    int code();

    String reason();

    String url();

    @Nullable
    List<Header> headers();
}
