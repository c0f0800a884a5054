/*
 * Decides whether a URL points at one of a fixed list of resource hosts. Empty URLs, URLs that
 * fail to parse and URLs without a host give false.
 */
package com.dianping.titans.client;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

final class ResourceValidNames {

    private static final List<String> names = Arrays.asList(".cdnhost.example", "s0.webhost.example", "s1.webhost.example");

    // true when the url's host ends with one of the known resource host names
    static boolean shouldIntercept(String url) {
        boolean valid = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception ignored) {
            }
            if (uri != null) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    for (String name : names) {
                        // This is a plain suffix test, so "s0.webhost.example" also matches
                        // "xs0.webhost.example".
                        if (host.endsWith(name)) {
                            valid = true;
                            break;
                        }
                    }
                }
            }
        }
        return valid;
    }
}
