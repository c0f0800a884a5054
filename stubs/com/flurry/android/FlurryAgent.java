// Stand-in for the Flurry analytics agent (an outside analytics service): a session is only
// written to the log when it starts and ends.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session end " + context.getClass().getSimpleName());
    }
}
