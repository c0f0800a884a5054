package com.squareup.picasso;

import java.io.InputStream;

/**
 * Wraps the stream of a download of url, contentLength bytes long.
 */
public interface l {

    InputStream a(String url, long contentLength, InputStream inputStream);
}
