// Stand-in for the Weibo SDK (not to be had here): no Weibo app is on this host, so nothing is
// handed on.
package com.sina.weibo.sdk;

import android.app.Activity;

public class WbSdk {
    /** Hands the post to the Weibo app; false when there is none. */
    public static boolean share(Activity activity, String title, String text, String url) {
        return false;
    }
}
