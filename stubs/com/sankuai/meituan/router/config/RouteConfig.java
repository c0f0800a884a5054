// Stand-in for the router SDK's redirect rule: an activity rule (a source class name or a source
// Uri, and a target) and the parameters it carries.
package com.sankuai.meituan.router.config;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class RouteConfig {
    public ActivityConfig activity;
    public Map<String, String> params;

    public static class ActivityConfig {
        public String src;
        public String srcUri;
        public String target;
        public String targetActivity;
    }

    /**
     * The Uri to open instead of {@code uri}, or null when this rule does not apply to it: a rule
     * with a source Uri applies only to a Uri with that scheme, host and path. With {@code
     * transform}, the target's query takes the rule's parameters and then those given.
     */
    public Uri transformURIIfNeed(Uri uri, Map<String, String> queryParameters, boolean transform) {
        if (activity == null || uri == null || TextUtils.isEmpty(activity.target)) {
            return null;
        }
        if (!TextUtils.isEmpty(activity.srcUri)) {
            Uri src = Uri.parse(activity.srcUri);
            if (!TextUtils.equals(src.getScheme(), uri.getScheme()) || !TextUtils.equals(src.getAuthority(), uri.getAuthority())
                    || !TextUtils.equals(src.getPath(), uri.getPath())) {
                return null;
            }
        }
        Uri.Builder builder = Uri.parse(activity.target).buildUpon();
        if (transform) {
            append(builder, params);
            append(builder, queryParameters);
        }
        return builder.build();
    }

    private static void append(Uri.Builder builder, Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }
}
