package com.sankuai.android.share.request;

import java.util.Map;

/**
 * The short-URL service's answer: each long URL asked for, with its short URL.
 */
public class ShareShortUrlResponse {
    public Map<String, String> shortUrls;
}
