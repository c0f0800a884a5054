/*
 * Rebuilds a URI string from its encoded parts and returns an empty string for a null URI.
 */
package com.dianping.titans.offline.util;

import android.net.Uri;

public class UriUtils {

    /**
     * 拼接 scheme、authority 与 path，不含 query 和 fragment
     */
    public static String toBaseString(Uri uriObject) {
        if (uriObject == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        String scheme = uriObject.getScheme();
        if (scheme != null) {
            builder.append(scheme);
            builder.append(":");
        }
        // Opaque URIs such as mailto: have no authority or path, so their encoded scheme-specific
        // part is appended as it stands.
        if (uriObject.isOpaque()) {
            builder.append(uriObject.getEncodedSchemeSpecificPart());
        } else {
            final String authority = uriObject.getEncodedAuthority();
            if (authority != null) {
                builder.append("//");
                builder.append(authority);
            }
            final String path = uriObject.getEncodedPath();
            if (path != null) {
                builder.append(path);
            }
        }
        return builder.toString();
    }
}
