/*
 * Launches an Intent on behalf of an MsiContext; the result callback may be null.
 */
package com.meituan.msi.context;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.meituan.msi.bean.MsiContext;

public interface IntentLauncher {
    void launch(Intent intent, MsiContext msiContext, @Nullable ResultCallback callback);
}
