// Stand-in for the maker's Retrofit fork (its core did not come with the sources): a response body that can be read once, whole.
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class ResponseBody implements ResponseBody2, Closeable {

    public byte[] bytes() throws IOException {
        InputStream in = byteStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public String string() throws IOException {
        String type = contentType();
        Charset charset = Charset.forName("UTF-8");
        if (type != null && type.toLowerCase().contains("charset=")) {
            charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim());
        }
        return new String(bytes(), charset);
    }

    /** The body's bytes as they arrive. */
    public InputStream source() {
        return byteStream();
    }

    @Override
    public void close() {
        try {
            byteStream().close();
        } catch (IOException ignored) {
        }
    }

    public static ResponseBody create(final ResponseBody2 body) {
        if (body instanceof ResponseBody) {
            return (ResponseBody) body;
        }
        return new ResponseBody() {
            @Override
            public InputStream byteStream() {
                return body.byteStream();
            }

            @Override
            public String contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }
        };
    }

    public static ResponseBody create(final String contentType, final byte[] data) {
        return new ResponseBody() {
            private final InputStream stream = new ByteArrayInputStream(data);

            @Override
            public InputStream byteStream() {
                return stream;
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return data.length;
            }
        };
    }
}
