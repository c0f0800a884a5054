package com.meituan.android.privacy.interfaces;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.privacy.interfaces.def.permission.ContextActivityWrapper;

/** Checks and requests permissions by their privacy names ("Camera", "Storage", "Locate.once" ...). */
public interface PermissionGuardService {
    boolean isAvailable(Context context);

    boolean handleRequestInfo(Context context, PermissionRequestInfo info);

    void checkPermissionAsync(Context context, String permission, String businessId, PermissionResultListener listener);

    int checkPermissionStatus(Context context, String permission, String businessId, boolean fromJs);

    int getPermissionStatus(Context context, String permission, String businessId);

    void registerGrantListener(String permission, PermissionResultListener listener);

    void requestPermission(Activity activity, String permission, String businessId, PermissionResultListener listener);

    /** The same from any context; one that is no Activity asks through an unattached one. */
    default void requestPermission(Context context, String permission, String businessId, PermissionResultListener listener) {
        requestPermission(context instanceof Activity ? (Activity) context : new ContextActivityWrapper(context),
                permission, businessId, listener);
    }

    default void requestActivityPermission(Activity activity, String permission, String businessId, PermissionResultListener listener) {
        requestPermission(activity, permission, businessId, listener);
    }
}
