// Stand-in for the test-environment switcher SDK: the hosts that a debug build sends to a test
// environment, kept as "host=test address" entries in the preference file "switchtestenv".
package com.sankuai.meituan.switchtestenv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public final class TestEnvSwitcher {
    private static SharedPreferences hosts;

    private TestEnvSwitcher() {
    }

    public static void init(Context context) {
        hosts = context.getSharedPreferences("switchtestenv", Context.MODE_PRIVATE);
    }

    /** The address with its scheme and host replaced by the host's test address; null when none is set. */
    public static String switchUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (hosts == null) {
            init(context);
        }
        String target = uri.getHost() == null ? null : hosts.getString(uri.getHost(), null);
        if (target == null) {
            return null;
        }
        Uri base = Uri.parse(target);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}
