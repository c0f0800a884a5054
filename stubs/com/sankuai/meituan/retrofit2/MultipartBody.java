// Stand-in for the maker's Retrofit fork (its core did not come with the sources): a
// multipart/form-data body made of parts.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MultipartBody extends RequestBody {
    private final String boundary = UUID.randomUUID().toString();
    private final List<Part> parts;

    public MultipartBody(List<Part> parts) {
        this.parts = new ArrayList<Part>(parts);
    }

    @Override
    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        Charset utf8 = Charset.forName("UTF-8");
        for (Part part : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
            if (part.fileName != null) {
                head.append("; filename=\"").append(part.fileName).append('"');
            }
            head.append("\r\n");
            if (part.body.contentType() != null) {
                head.append("Content-Type: ").append(part.body.contentType()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(utf8));
            part.body.writeTo(out);
            out.write("\r\n".getBytes(utf8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(utf8));
    }

    public static final class Part {
        final String name;
        final String fileName;
        final RequestBody body;

        private Part(String name, String fileName, RequestBody body) {
            this.name = name;
            this.fileName = fileName;
            this.body = body;
        }

        public static Part createFormData(String name, String fileName, RequestBody body) {
            return new Part(name, fileName, body);
        }
    }
}
