/*
 * Activity shell over a plain Context whose only override, getPackageManager, forwards to that
 * context, so that Sys can call Activity-only rationale APIs without a live screen.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class ContextActivityWrapper extends Activity {
    @NonNull
    private final Context baseContext;

    public ContextActivityWrapper(@NonNull Context context) {
        baseContext = context;
    }

    @Override
    public PackageManager getPackageManager() {
        return baseContext.getPackageManager();
    }
}
