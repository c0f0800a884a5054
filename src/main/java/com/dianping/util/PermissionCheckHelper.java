package com.dianping.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

/**
 * Runtime permission requests: granted permissions are answered at once; the others are asked
 * of the Activity, whose onRequestPermissionsResult hands the answer back here.
 */
public class PermissionCheckHelper {
    public interface PermissionCallbackListener {
        void onPermissionCheckCallback(int requestCode, String[] permissions, int[] grantResults);
    }

    private static final PermissionCheckHelper INSTANCE = new PermissionCheckHelper();
    private final SparseArray<PermissionCallbackListener> pending = new SparseArray<>();

    public static PermissionCheckHelper instance() {
        return INSTANCE;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return PermissionUtils.isPermissionGranted(context, permission);
    }

    /** {@code rationales} are the texts shown when a permission was refused before. */
    public void requestPermissions(Context context, int requestCode, String[] permissions, String[] rationales,
            PermissionCallbackListener listener) {
        int[] results = new int[permissions.length];
        boolean all = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = isPermissionGranted(context, permissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            all &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (all || !(context instanceof Activity)) {
            if (listener != null) {
                listener.onPermissionCheckCallback(requestCode, permissions, results);
            }
            return;
        }
        pending.put(requestCode, listener);
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallbackListener listener = pending.get(requestCode);
        pending.remove(requestCode);
        if (listener != null) {
            listener.onPermissionCheckCallback(requestCode, permissions, grantResults);
        }
    }
}
