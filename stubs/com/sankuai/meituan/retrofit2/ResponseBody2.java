// Stand-in for the maker's Retrofit fork (its core did not come with the sources): the body of a raw response, as a stream.
package com.sankuai.meituan.retrofit2;

import java.io.InputStream;

public interface ResponseBody2 {
    InputStream byteStream();

    String contentType();

    long contentLength();
}
