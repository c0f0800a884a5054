package com.dianping.dataservice.mapi;

import com.dianping.util.WrapInputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A MAPI form body: name=value pairs, URL-encoded as UTF-8 and joined with '&'. MapiProtocol
 * encrypts it before it is sent.
 */
public class MApiFormInputStream extends WrapInputStream {
    private final String form;

    /**
     * Takes pairs in order; an odd trailing element is dropped.
     */
    public MApiFormInputStream(String... bodyValuePairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < bodyValuePairs.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(bodyValuePairs[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(bodyValuePairs[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        form = sb.toString();
    }

    @Override
    protected InputStream wrappedInputStream() {
        try {
            return new ByteArrayInputStream(form.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return form;
    }
}
