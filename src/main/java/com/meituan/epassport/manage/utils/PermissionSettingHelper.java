package com.meituan.epassport.manage.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user can grant a denied permission.
 */
public class PermissionSettingHelper {
    private final Activity activity;

    public PermissionSettingHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The settings page answers the activity with the given request code.
     */
    public void openSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
