// Stand-in for the maker's Retrofit fork (its core did not come with the sources): a request body
// from bytes or a file and a content type.
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RequestBodyBuilder {
    public static RequestBody build(byte[] content, String contentType) {
        return RequestBody.create(MediaType.parse(contentType), content);
    }

    /** The file is read whole; an unreadable file gives an empty body. */
    public static RequestBody build(File file, String contentType) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            bytes.reset();
        }
        return build(bytes.toByteArray(), contentType);
    }
}
