/*
 * Turns base64 text into image bytes: loadData decodes the whole string at once with NO_WRAP and
 * returns an in-memory stream, so cancel and cleanup have nothing to release.
 */
package com.meituan.epassport.manage.utils.imageloader.loader;

import android.util.Base64;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class Base64DataFetcher implements DataFetcher<InputStream> {
    private final String data;
    public Base64DataFetcher(String data) {
        this.data = data;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        byte[] decode = Base64.decode(data, Base64.NO_WRAP);
        return new ByteArrayInputStream(decode);
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getId() {
        // The encoded text itself is the id, so identical payloads share one id.
        return data;
    }

    @Override
    public void cleanup() {

    }
}
