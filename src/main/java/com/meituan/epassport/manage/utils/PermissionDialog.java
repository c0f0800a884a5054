/*
 * Shows a permission prompt that cannot be cancelled. Its positive button opens the permission
 * settings screen through PermissionSettingHelper. Its negative button finishes the activity and,
 * if exitOnCancel was set at construction, also ends the process. Each showDialog call builds and
 * shows a fresh dialog and replaces the stored reference that isDialogShowing reads.
 */
package com.meituan.epassport.manage.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class PermissionDialog {
    private final Activity activity;
    private AlertDialog dialog;
    private boolean exitOnCancel;

    public PermissionDialog(Activity activity, boolean exitOnCancel) {
        this.activity = activity;
        this.exitOnCancel = exitOnCancel;
    }

    /**
     * Returns false before the first showDialog call, because no dialog has been built yet.
     */
    public boolean isDialogShowing() {
        if (dialog == null) return false;
        return dialog.isShowing();
    }

    /**
     * A null or empty tip or button label falls back to the built-in default text, so the dialog
     * never shows a blank message or button.
     */
    public void showDialog(String tip, String positiveCtrl) {
        if (TextUtils.isEmpty(tip)) {
            tip = "存储权限为必选项，全部开通才可正常使用APP，请到设置中开启";
        }

        if (TextUtils.isEmpty(positiveCtrl)) {
            positiveCtrl = "设置";
        }

        // Because setCancelable(false) is set, the back key and outside touches do not dismiss the
        // dialog; only the two buttons close it.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(tip)
                .setPositiveButton(positiveCtrl, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new PermissionSettingHelper(activity).openSettings(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                        if(exitOnCancel){
                            // finish() runs first so the activity is asked to close; the process
                            // is then ended only when exitOnCancel is true.
                            System.exit(0);
                        }
                    }
                })
                .setCancelable(false)
                .create();

        dialog.show();
    }

}
