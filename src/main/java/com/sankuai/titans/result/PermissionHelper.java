/*
 * Wraps a privacy permission guard in callback-style helpers that report a granted flag and a
 * result code shifted by ResultCodes.toResultCode. Single requests go through either the context
 * path (requestPermissionInternal, which calls the guard's requestPermission) or the activity path
 * (requestPermissionInternalActivity, which calls requestActivityPermission). List requests chain
 * these one permission at a time and stop at the first denial, and requestPermissionWithSettings
 * tries the context path first and may retry on the activity path. Async callbacks hold the
 * activity through a WeakReference and check that it is not finishing or destroyed before reuse,
 * reporting 800 (-100 shifted) when it is gone.
 */
package com.sankuai.titans.result;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.MainThreadResultListener;
import com.meituan.android.privacy.interfaces.PermissionGuardService;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.titans.result.v4.permission.PermissionFragmentHolder;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class PermissionHelper {

    /**
     * Synchronous check through ContextCompat rather than the guard; with a null callback it
     * returns without checking anything.
     */
    public static void checkPermission(Context context, String permission, PermissionCallback callback) {
        // A null context or an empty permission reports false with -100 shifted to 800.
        if (context == null || TextUtils.isEmpty(permission)) {
            if (callback != null) {
                callback.onResult(false, ResultCodes.toResultCode(-100));
            }
            return;
        }
        if (callback != null) {
            boolean granted = android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            // A grant gives 2 + 900 = 902, otherwise -7 + 900 = 893.
            callback.onResult(granted, ResultCodes.toResultCode(granted ? 2 : -7));
        }
    }

    @Nullable
    private static PermissionGuardService getPermissionGuard(String permCode) {
        if (TextUtils.isEmpty(permCode)) {
            return null;
        }
        return Privacy.createPermissionGuard();
    }

    /**
     * Forwards its needGearedDesc as needGearedDescDirectly and always passes true as
     * needGearedDesc. The first attempt therefore always uses the MainThreadResultListener branch,
     * and a denial falls back to the activity path only when the caller's flag is false.
     */
    public static void requestPermission(final Activity activity, final String permission, final String permDesc, final boolean needGearedDesc, final PermissionCallback callback) {
        PermissionHelper.requestPermissionWithSettings(activity, permission, permDesc, needGearedDesc, true, callback);
    }

    /**
     * Two-stage request: first the context path, and on denial, unless needGearedDescDirectly is
     * true, a second attempt through the activity path with the same description and flag. The
     * caller's callback gets the code from whichever stage decided the result.
     */
    public static void requestPermissionWithSettings(final Activity activity, final String permission, final String permDesc, final boolean needGearedDescDirectly, final boolean needGearedDesc, final PermissionCallback callback) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            if (callback != null) {
                callback.onResult(false, ResultCodes.toResultCode(-100));
            }
            return;
        }
        // Held weakly so the pending callback does not keep the activity alive; it is read back
        // only if the first attempt is denied.
        final WeakReference<Activity> acRef = new WeakReference<>(activity);
        requestPermissionInternal(activity, permission, permDesc, needGearedDesc, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted, int resultCode) {
                if (isGranted) {
                    if (callback != null) {
                        callback.onResult(true, resultCode);
                    }
                } else if (needGearedDescDirectly) {
                    if (callback != null) {
                        callback.onResult(false, resultCode);
                    }
                } else {
                    Activity ac = acRef.get();
                    // The retry needs a live activity; if it was collected, is finishing or is
                    // destroyed, the result is false with 800.
                    if (ac != null && !ac.isFinishing() && !ac.isDestroyed()) {
                        requestPermissionInternalActivity(ac, permission, permDesc, needGearedDesc, callback);
                    } else if (callback != null) {
                        callback.onResult(false, ResultCodes.toResultCode(-100));
                    }
                }
            }
        });
    }

    /**
     * Context-path single request with needGeared fixed to true.
     */
    public static void requestPermissionFromContext(Context context, String permission, String permDesc, PermissionCallback callback) {
        requestPermissionInternal(context, permission, permDesc, true, callback);
    }

    /**
     * Context path for one permission: a null context, or a missing guard because permCode is
     * empty, reports false with 800; otherwise the guard's raw code decides the result.
     */
    public static void requestPermissionInternal(Context context, String permCode, String permDesc, boolean needGeared, final PermissionCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onResult(false, ResultCodes.toResultCode(-100));
            }
            return;
        }
        PermissionGuardService permissionService = getPermissionGuard(permCode);
        if (permissionService == null) {
            if (callback != null) {
                callback.onResult(false, ResultCodes.toResultCode(-100));
            }
            return;
        }
        // needGeared only picks the listener type handed to the guard; both listeners convert the
        // code the same way.
        permissionService.requestPermission(context, permCode, permDesc, needGeared ? new MainThreadResultListener() {
            @Override
            public void onResult(String permission, int resultCode) {
                if (callback != null) {
                    // Any positive raw code counts as granted: 3 gives true with 903, while 0
                    // gives false with 900 and -5 gives false with 895.
                    callback.onResult(resultCode > 0, ResultCodes.toResultCode(resultCode));
                }
            }
        } : new PermissionResultListener() {
            @Override
            public void onResult(String permission, int resultCode) {
                if (callback != null) {
                    callback.onResult(resultCode > 0, ResultCodes.toResultCode(resultCode));
                }
            }
        });
    }


    public static void requestPermissions(Context context, List<String> permissions, String permDesc, PermissionCallback callback) {
        requestPermissionsInternal(context, permissions, permDesc, true, callback);
    }

    /**
     * Requests permissions one after another through the context path, reusing one callback. For
     * ["Storage", "Camera"], Storage is polled and requested; on its grant Camera is polled and
     * requested; on that grant poll returns null and the caller gets true with Camera's code. A
     * denial at any step ends the chain with false and that step's code, so later entries are
     * never requested.
     */
    public static void requestPermissionsInternal(final Context context,
                                                  List<String> permissions,
                                                  final String permDesc,
                                                  final boolean needGearedDesc,
                                                  final PermissionCallback callback) {
        // A null context or a null or empty list reports false with 800 before any request is
        // made.
        if (context == null || permissions == null || permissions.size() == 0) {
            if (callback != null) {
                callback.onResult(false, ResultCodes.toResultCode(-100));
            }
            return;
        }

        // Copied into a queue so that polling does not modify the caller's list.
        final LinkedList<String> pending = new LinkedList<>(permissions);
        requestPermissionInternal(context, pending.poll(), permDesc, needGearedDesc, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted, final int resultCode) {
                if (!isGranted) {
                    pending.clear();
                    if (callback != null) {
                        callback.onResult(false, resultCode);
                    }
                    return;
                }
                String permission = pending.poll();
                // An empty queue means every permission was granted; a null entry inside the list
                // reads the same way and ends the chain there with success.
                if (permission == null) {
                    if (callback != null) {
                        callback.onResult(true, resultCode);
                    }
                    return;
                }
                // Passing this keeps the same queue and caller callback for the next request, so
                // the chain continues until the queue empties or a request is denied.
                requestPermissionInternal(context, permission, permDesc, needGearedDesc, this);
            }
        });
    }

    public static void requestPermissionFromActivity(Activity activity, String permission, String permDesc, PermissionCallback callback) {
        requestPermissionInternalActivity(activity, permission, permDesc, true, callback);
    }

    /**
     * Activity path for one permission through the guard's requestActivityPermission. A missing
     * guard (empty permCode) reports false with a raw -1 that toResultCode does not shift, while
     * guard results are converted as on the context path.
     */
    public static void requestPermissionInternalActivity(Activity activity, String permCode, String permDesc, boolean needGeared, final PermissionCallback callback) {
        PermissionGuardService permissionService = getPermissionGuard(permCode);
        if (permissionService == null) {
            if (callback != null) {
                callback.onResult(false, -1);
            }
            return;
        }
        permissionService.requestActivityPermission(activity, permCode, permDesc, needGeared ? new MainThreadResultListener() {
            @Override
            public void onResult(String permission, int resultCode) {
                if (callback != null) {
                    callback.onResult(resultCode > 0, ResultCodes.toResultCode(resultCode));
                }
            }
        } : new PermissionResultListener() {
            @Override
            public void onResult(String permission, int resultCode) {
                if (callback != null) {
                    callback.onResult(resultCode > 0, ResultCodes.toResultCode(resultCode));
                }
            }
        });
    }


    /**
     * 动态的申请系统权限
     *
     * @param activity    申请权限的activity
     * @param permissions 申请的权限集合
     * @param requestCode 申请完成后回调的code
     * @param listener    监听回调的接口
     */
    public static void requestRuntimePermissions(final Activity activity, final String[] permissions, final int requestCode, final PermissionCallback listener) {
        // Uses PermissionFragmentHolder when the activity is a FragmentActivity, otherwise the app-package
        // helper. Both receive the same arguments.
        if (activity instanceof FragmentActivity) {
            PermissionFragmentHolder permissionHelper = new PermissionFragmentHolder((FragmentActivity) activity);
            permissionHelper.requestPermissions(permissions, requestCode, listener);
        } else {
            com.sankuai.titans.result.app.permission.PermissionHelper permissionHelper = new com.sankuai.titans.result.app.permission.PermissionHelper(activity);
            permissionHelper.requestPermissions(permissions, requestCode, listener);
        }
    }

    public static void requestPermissionsFromActivity(Activity activity, List<String> permissions, String permDesc, PermissionCallback callback) {
        requestPermissionsInternalActivity(activity, permissions, permDesc, true, callback);
    }

    /**
     * Same queue-driven chain as requestPermissionsInternal, but on the activity path, with the
     * activity held weakly between steps.
     */
    public static void requestPermissionsInternalActivity(final Activity activity,
                                                          List<String> permissions,
                                                          final String permDesc,
                                                          final boolean needGearedDesc,
                                                          final PermissionCallback callback) {
        if (activity == null || permissions == null || permissions.size() == 0) {
            if (callback != null) {
                callback.onResult(false, ResultCodes.toResultCode(-100));
            }
            return;
        }

        final LinkedList<String> pending = new LinkedList<>(permissions);
        final WeakReference<Activity> acRef = new WeakReference<>(activity);
        requestPermissionInternalActivity(activity, pending.poll(), permDesc, needGearedDesc, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted, int resultCode) {
                if (!isGranted) {
                    pending.clear();
                    if (callback != null) {
                        callback.onResult(false, resultCode);
                    }
                    return;
                }
                String permission = pending.poll();
                if (permission == null) {
                    if (callback != null) {
                        callback.onResult(true, resultCode);
                    }
                    return;
                }
                Activity ac = acRef.get();
                // Each further step needs the activity still live; otherwise the chain stops with
                // false and 800 even though earlier permissions were granted.
                if (ac != null && !ac.isDestroyed() && !ac.isFinishing()) {
                    requestPermissionInternalActivity(ac, permission, permDesc, needGearedDesc, this);
                } else if (callback != null) {
                    callback.onResult(false, ResultCodes.toResultCode(-100));
                }
            }
        });
    }
}
