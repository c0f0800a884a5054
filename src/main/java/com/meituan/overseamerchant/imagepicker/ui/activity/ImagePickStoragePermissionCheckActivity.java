/*
 * Asks for external-storage read permission and reports the outcome through two hooks that
 * subclasses override. A subclass calls checkStoragePermission, which either reports success at
 * once or notes the rationale flag and starts the system request. The answer comes back in
 * onRequestPermissionsResult. If the user has turned off further prompts, a dialog offers to open
 * the app's system settings page. onResume then checks the permission again when the user comes
 * back from that page. The rationale flag is saved in the instance state so the comparison made
 * after the request still has the value from before it.
 */
package com.meituan.overseamerchant.imagepicker.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.meituan.overseamerchant.R;

public class ImagePickStoragePermissionCheckActivity extends ImagePickBaseActivity {
    /**
     * Only results carrying this code are handled in onRequestPermissionsResult; results with any
     * other code are ignored.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;
    private static final String[] REQUEST_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String SAVED_STATE_SHOW_RATIONAL = "is_show_rational";

    /**
     * Value of shouldShowRequestPermissionRationale taken just before the last system request,
     * compared against a fresh value after a denial.
     */
    private boolean shouldShowRational;
    /**
     * Set only when the user is sent to the settings screen, so onResume rechecks the permission
     * once on return.
     */
    private boolean isRequestingPermissionSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            this.shouldShowRational = savedInstanceState.getBoolean(SAVED_STATE_SHOW_RATIONAL, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(SAVED_STATE_SHOW_RATIONAL, this.shouldShowRational);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.isRequestingPermissionSetting) {
            // Cleared before the check so later resumes do not report the outcome again.
            this.isRequestingPermissionSetting = false;

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //权限已允许
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        }
    }

    /**
     * Entry point for subclasses; when the permission is missing, the result arrives later in
     * onRequestPermissionsResult, not here.
     */
    protected void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else {
            this.shouldShowRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, REQUEST_PERMISSIONS, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * Empty hooks; subclasses override them to react, and each path above calls exactly one of
     * them per outcome.
     */
    protected void onPermissionGranted() {

    }

    protected void onPermissionDenied() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // grantResults lines up index by index with permissions; only the storage entry is
            // acted on.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //读取权限已允许
                        onPermissionGranted();
                    } else {
                        boolean shouldShowRational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        // Compares the flag from before the request with a fresh value: before
                        // false and after true (a first denial) or before true (asked earlier)
                        // both count as a plain denial. Only false before and false after, which
                        // by Android's documented behaviour means the user chose not to be asked
                        // again, falls through to the settings dialog.
                        if(this.shouldShowRational || this.shouldShowRational != shouldShowRational) {
                            //之前已提示过或本次状态有变化，按拒绝处理
                            onPermissionDenied();
                            return;
                        }

                        if(!this.shouldShowRational) {
                            // Positive opens the app details settings page; negative or dismissing
                            // the dialog both report denial.
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.review_allow_to_use_sdcard)
                                    .setPositiveButton(R.string.review_request_permission_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Must be set before leaving so onResume can tell a
                                            // return from settings apart from an ordinary resume.
                                            isRequestingPermissionSetting = true;
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.parse("package:" + getPackageName());
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton(R.string.review_request_permission_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onPermissionDenied();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    onPermissionDenied();
                                }
                            }).show();
                        }
                    }
                }
            }
        }
    }
}
