/*
 * Serves permission status checks and permission requests through the platform's own runtime
 * permission flow. Status checks resolve a permission object from the shared PermissionGuard and
 * map its state to an integer code. Requests are moved onto the main thread and handed to a
 * PendingRequestQueue kept per Activity. That queue calls back into launchRequest, which shows a
 * PermissionFragment on API 23 and later. The fragment's outcome comes back through
 * showPermissionDialog to the same queue. reportResult gives results to listeners, switching to
 * the main thread only for a MainThreadResultListener called from another thread.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.UiThread;

import com.meituan.android.privacy.interfaces.MainThreadResultListener;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionGuardService;
import com.meituan.android.privacy.interfaces.PermissionRequestInfo;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.android.privacy.interfaces.def.permission.ui.PermissionFragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 默认的 permission 实现,对应android系统调用系统权限的流程
 */
public class SystemPermissionManager implements PermissionGuardService, PermissionRequester {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no other thread
     * sees a partly constructed instance.
     */
    private static volatile SystemPermissionManager instance;

    // 给每个activity创建一个PendingRequestQueue，用于顺序调用requestPermission
    @GuardedBy("this")
    private final Map<Activity, PendingRequestQueue> activityHandlers = new WeakHashMap<>();
    private final PermissionGuard guard;

    private SystemPermissionManager() {
        // The guard is read once from the shared holder, and every lookup, handler post and system
        // call in this class goes through it.
        this.guard = PermissionGuard.InstanceHolder.instance;
    }

    public static SystemPermissionManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, makes sure two racing threads still create only one instance.
        if (instance == null) {
            synchronized (SystemPermissionManager.class) {
                if (instance == null) {
                    instance = new SystemPermissionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return false;
    }

    @Override
    public boolean handleRequestInfo(@NonNull Context context, @NonNull PermissionRequestInfo info) {
        // Not supported.
        return false;
    }

    @Override
    public void checkPermissionAsync(@Nullable final Context context, final String permission, final String businessId, @NonNull final PermissionResultListener listener) {
        // The status lookup runs on the shared executor, and its code goes to reportResult with -1
        // as the request code. A plain listener is therefore called on the executor thread.
        com.sankuai.android.jarvis.ThreadManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                reportResult(businessId, permission, listener, getPermissionStatus(context, permission, businessId), -1);
            }
        });
    }

    @Override
    public int checkPermissionStatus(@Nullable Context context, String permissionName, String businessId, boolean fromJs) {
        guard.getContext(context);

        // 注册生命周期回调
        GuardLifecycleCallbacks.getInstance().register(context);

        // Codes in the order they are checked: an unknown permission gives -8, and a permission
        // with no system permissions gives 2. The check-only business id gives -13 if granted and
        // -14 if not. Otherwise a granted permission gives 2, a denial with rationale gives -7,
        // and any other denial gives -4. Example: a denied permission whose shouldShowRationale is
        // true, with an ordinary business id, returns -7.
        AbstractPermission permission = guard.getPermission(permissionName);
        if (permission == null) {
            return -8;
        }
        if (permission.getPermissions() == null) {
            // 不需要任何权限就能获取到的，直接返回不check
            return 2;
        }

        // This branch comes before the normal grant check, so a check-only call never returns 2,
        // -7 or -4 for a permission that needs system permissions.
        if ("__checkOnly".equals(businessId)) {
            // 只检查状态，不申请
            return permission.checkPermission(false) ? -13 : -14;
        }

        boolean res = permission.checkPermission(false);
        if (res) {
            return 2;
        }
        boolean showRational = permission.shouldShowRationale();
        return showRational ? -7 : -4;
    }

    @Override
    public int getPermissionStatus(@Nullable Context context, String permissionName, String businessId) {
        // fromJs is always false here, and checkPermissionStatus does not read it.
        return checkPermissionStatus(context, permissionName, businessId, false);
    }

    @Override
    public void registerGrantListener(@NonNull String permissionName, @NonNull PermissionResultListener listener) {
        guard.registerGrantListener(permissionName, listener);
    }

    @Override
    public void requestPermission(@NonNull Activity activity, String permissionName, String businessId, @NonNull PermissionResultListener listener) {
        guard.getContext(activity);
        // An unknown permission fails at once with -8, before any lifecycle registration or queue
        // is created for the Activity.
        if (guard.getPermission(permissionName) == null) {
            reportResult(businessId, permissionName, listener, -8, -1);
            return;
        }
        requestPermission(activity, permissionName, businessId, listener, "sys");
    }

    private void requestPermission(@NonNull Activity activity, String permissionName, String businessId, @NonNull PermissionResultListener listener, String source) {
        // 注册生命周期回调
        GuardLifecycleCallbacks.getInstance().register(activity);
        // The queue is looked up under the lock on the calling thread, but it is only filled on
        // the main thread.
        final PendingRequestQueue queue = getActivityHandler(activity);
        final PermissionRequest request = new PermissionRequest(source, businessId, permissionName, listener);
        // A call already on the main thread enqueues synchronously. Any other thread posts the
        // enqueue through the guard's main handler, so deliverRequest always runs on the UI
        // thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            deliverRequest(queue, request);
        } else {
            guard.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverRequest(queue, request);
                }
            });
        }
    }

    @UiThread
    private void deliverRequest(@NonNull PendingRequestQueue queue, @NonNull PermissionRequest request) {
        queue.enqueue(request);
    }

    @NonNull
    private synchronized PendingRequestQueue getActivityHandler(@NonNull Activity activity) {
        PendingRequestQueue queue = activityHandlers.get(activity);
        if (queue == null) {
            queue = new PendingRequestQueue(this, activity);
            activityHandlers.put(activity, queue);
        }
        return queue;
    }

    @UiThread
    synchronized void removeActivityHandler(@NonNull Activity activity) {
        // After removal, the next request for this Activity creates a fresh queue.
        activityHandlers.remove(activity);
    }

    @UiThread
    synchronized void notifyActivityStopped(@NonNull Activity activity) {
        // This tells the Activity's queue to move on to its next request. It does nothing if the
        // Activity has no queue.
        PendingRequestQueue queue = activityHandlers.get(activity);
        if (queue != null) {
            queue.runNext();
        }
    }

    @Override
    public void requestActivityPermissions(Activity activity, String[] permissions, int requestCode) {
        // not supported
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestFragmentPermissions(final Fragment fragment, String[] permissions, int requestCode) {
        // PermissionFragment.startRequest calls this with request code 1001, and the system
        // request goes through the guard's system wrapper.
        guard.getSys().requestFragmentPermissions(fragment, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // not supported
    }

    @Override
    public void launchRequest(@NonNull PendingRequestQueue queue, @NonNull Activity activity, @NonNull PermissionRequest request) {
        // Below API 23, runtime permissions do not exist. The queue gets 2, the granted code used
        // by checkPermissionStatus, with request code 0 and no UI.
        if (Build.VERSION.SDK_INT >= 23) {
            // The fragment gets this manager as its PermissionRequester, so its final status
            // returns through showPermissionDialog.
            PermissionFragment.showPermissionFragment(activity, request.title, request.message, request.callback, this);
        } else {
            queue.onRequestResult(2, 0);
        }
    }

    @Override
    public void showPermissionDialog(@Nullable Activity activity, String businessId, String permissionName, @NonNull PermissionResultListener listener, int status, int requestCodeFromSystem) {
        PendingRequestQueue queue;
        // Only the map lookup holds the lock. onRequestResult runs outside it.
        synchronized (this) {
            queue = activityHandlers.get(activity);
        }
        if (queue == null) {
            return;
        }
        queue.onRequestResult(status, requestCodeFromSystem);
    }

    @Override
    public void reportResult(String businessId, final String permissionName, @NonNull final PermissionResultListener listener, final int status, int requestCodeFromSystem) {
        //如果不是必须主线程回调的，直接回调
        if (!(listener instanceof MainThreadResultListener) || Thread.currentThread() == Looper.getMainLooper().getThread()) {
            listener.onResult(permissionName, status);
        } else {
            guard.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(permissionName, status);
                }
            });
        }
    }
}
