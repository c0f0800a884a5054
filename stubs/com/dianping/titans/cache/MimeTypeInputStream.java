// Stand-in for the web container's cached-resource answer (its core did not come with the
// sources): a body stream with its MIME type, where it came from and, when built from one, the
// platform response it stands for.
package com.dianping.titans.cache;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

public class MimeTypeInputStream {
    public enum Type {
        CACHE, HTTP_DNS, LOCAL_ID
    }

    public final String mimeType;
    public final InputStream inputStream;
    public final Type type;
    public final WebResourceResponse resourceResponse;

    public MimeTypeInputStream(String mimeType, InputStream inputStream, Type type) {
        this(mimeType, inputStream, type, null);
    }

    public MimeTypeInputStream(String mimeType, InputStream inputStream, Type type, WebResourceResponse response) {
        this.mimeType = mimeType;
        this.inputStream = inputStream;
        this.type = type;
        this.resourceResponse = response;
    }
}
