package com.dianping.dataservice;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

/**
 * A string's UTF-8 bytes as one part of a request body.
 */
public class StringInputStream extends ByteArrayInputStream {
    public StringInputStream(String s) {
        super(s.getBytes(Charset.forName("UTF-8")));
    }
}
