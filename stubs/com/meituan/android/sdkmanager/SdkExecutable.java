// Stand-in for the SDK manager that checks whether an installed SDK is recent enough (not among
// the sources, and no update service here): no update is ever offered, so a check tells the
// callback nothing.
package com.meituan.android.sdkmanager;

import android.app.Activity;

public class SdkExecutable {
    private static final SdkExecutable INSTANCE = new SdkExecutable();

    public static SdkExecutable get(String name) {
        return INSTANCE;
    }

    public void check(Activity activity, String version, Callback callback) {
    }

    public abstract static class Callback {
    }
}
