/*
 * Resource provider that serves local-id URLs from LocalIdUtils streams as image resources, and
 * returns null when no stream is available.
 */
package com.sankuai.meituan.android.knb.resource;

import android.content.Context;

import com.dianping.titans.cache.CachedResource;
import com.dianping.titans.cache.ResourceProvider;
import com.dianping.titans.utils.LocalIdUtils;

import java.io.InputStream;

public final class LocalResourceCache implements ResourceProvider {
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public CachedResource getResource(Context context, String mode, String url) {
        InputStream inputStream = LocalIdUtils.getInputStream(context, url);
        if (inputStream != null) {
            return new CachedResource("image/*", inputStream, CachedResource.Source.LOCAL_ID);
        }
        return null;
    }
}
