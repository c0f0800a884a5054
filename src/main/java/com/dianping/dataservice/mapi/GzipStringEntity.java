/*
 * A request body that gzips a string: each createStream call encodes content as UTF-8, compresses
 * it fully in memory and returns a stream over the compressed bytes.
 */
package com.dianping.dataservice.mapi;

import com.dianping.util.StreamEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 以 gzip 压缩的 UTF-8 字符串请求 body.
 */
public class GzipStringEntity extends StreamEntity {
    String content;

    public GzipStringEntity(String content) {
        super();
        this.content = content;
    }

    @Override
    protected InputStream createStream() throws IOException {
        byte[] binaryContent = content.getBytes("UTF-8");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutput = new GZIPOutputStream(outputStream);
        gzipOutput.write(binaryContent);
        // The gzip trailer must be written before toByteArray reads the buffer, or the returned
        // bytes would be incomplete.
        gzipOutput.finish();
        gzipOutput.close();
        byte[] gzipData = outputStream.toByteArray();
        outputStream.close();
        return new ByteArrayInputStream(gzipData);
    }
}
