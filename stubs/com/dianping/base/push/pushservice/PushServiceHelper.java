// Stand-in for the push SDK's PushServiceHelper (the push service is not available here): reads
// the token the push service keeps in its preferences, null when it has none.
package com.dianping.base.push.pushservice;

import android.content.Context;

public class PushServiceHelper {
    public static String getToken(Context context) {
        return context.getSharedPreferences("com.dianping.dpmtpush", Context.MODE_PRIVATE).getString("token", null);
    }
}
