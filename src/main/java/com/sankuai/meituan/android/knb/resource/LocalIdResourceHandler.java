/*
 * Serves web resources whose URL is a valid local ID by streaming the backing file tagged as
 * generic image content. It returns null for any other URL or an unopenable file.
 */
package com.sankuai.meituan.android.knb.resource;

import android.content.Context;

import com.dianping.titans.cache.ICachedResourceHandler;
import com.dianping.titans.cache.MimeTypeInputStream;
import com.dianping.titans.utils.LocalIdUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * LocalId资源的处理类
 */
public final class LocalIdResourceHandler implements ICachedResourceHandler {

    @Override
    public void init(Context ctx) {
    }

    @Override
    public MimeTypeInputStream match(Context context, String host, String url) {
        if (LocalIdUtils.isValid(url)) {
            FileInputStream fileInputStream = null;
            try {
                // A missing file is caught and ends in a null return rather than an exception. The
                // caller owns the returned stream.
                fileInputStream = new FileInputStream(LocalIdUtils.getFile(url));
            } catch (FileNotFoundException e) {
            }
            if (fileInputStream != null) {
                return new MimeTypeInputStream("image/*", fileInputStream, MimeTypeInputStream.Type.LOCAL_ID);
            }
        }
        return null;
    }
}
