package com.dianping.dataservice.mapi;

import com.dianping.util.WrapInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A MAPI body sent gzip-compressed; MapiProtocol encrypts it like a form body.
 */
public class MapiGzipWarpInputStream extends WrapInputStream {
    private final byte[] data;

    public MapiGzipWarpInputStream(byte[] data) {
        this.data = data;
    }

    @Override
    protected InputStream wrappedInputStream() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return new ByteArrayInputStream(out.toByteArray());
    }
}
