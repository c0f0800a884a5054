package com.meituan.android.common.mtguard.wtscore.plugin.sign.core;

import java.net.URI;
import java.util.Map;

/** The parts of a request that its signature covers. */
public interface CandyOriginalMaterial {
    String getScheme();

    String getHost();

    int getPort();

    String getPath();

    String getHttpMethod();

    URI getOriginalUri();

    Map<String, String> getOriginalHeaders();

    byte[] getPostContent();

    String getUserAgent();

    String getContentType();
}
