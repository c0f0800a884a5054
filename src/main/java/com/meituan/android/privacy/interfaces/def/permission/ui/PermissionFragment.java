/*
 * A headless fragment that carries one runtime permission request for an Activity.
 * showPermissionFragment builds it with arguments, sets its listener and callback fields directly,
 * and replaces any earlier instance under the same tag. onCreate reads the arguments, resolves the
 * permission and starts the system request. onRequestPermissionsResult turns the grant results
 * into a status that deliverResult sends to the callback before removing the fragment. resultSent
 * keeps onDestroy from reporting -17 once deliverResult has run.
 */
package com.meituan.android.privacy.interfaces.def.permission.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.android.privacy.interfaces.def.permission.AbstractPermission;
import com.meituan.android.privacy.interfaces.def.permission.PermissionRequester;
import com.meituan.android.privacy.interfaces.def.permission.PermissionResultHandler;

public class PermissionFragment extends Fragment {
    private PermissionResultListener resultListener;
    private String businessId; // business id
    private String permissionId; // permission id
    private AbstractPermission permission;
    private PermissionRequester callback;
    private final static String TAG = "permissionFraTag";
    private PermissionGuard guard;
    /**
     * This is set only by deliverResult. onDestroy reports -17 only while it is still false.
     */
    private boolean resultSent; // 回调已经执行过了,不能再执行了

    /**
     * This stays 0 until timeoutHandler fires 500 ms after the request starts, and then becomes 1.
     * It is sent as the request code in every showPermissionDialog call, so an answer after 500 ms
     * carries 1 and one at 300 ms carries 0.
     */
    private int timeoutFlag = 0;
    private Handler timeoutHandler;

    public PermissionFragment() {
        resultSent = false;
    }

    /**
     * 回调并且销毁本Fragment
     */
    private void deliverResult(int status) {
        // This is set before the callback and removal, so the onDestroy that follows removal does
        // not report a second status.
        resultSent = true;
        callback.showPermissionDialog(getActivity(), businessId, permissionId, resultListener, status, timeoutFlag);
        removeFragment();
    }

    /**
     * Both fields are set only by showPermissionFragment and not restored from arguments. A
     * fragment recreated through the no-argument constructor has neither and is treated as
     * invalid.
     */
    private boolean isInvalid() {
        if (resultListener == null || callback == null) {
            // 缺少回调时不处理
            return true;
        } else {
            return false;
        }
    }

    private void removeFragment() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // The fragment is found by tag rather than through this, so whichever fragment currently
        // holds the tag is removed.
        final Fragment existingFragment = fm.findFragmentByTag(TAG);
        if (existingFragment != null) {
            fm.beginTransaction().remove(existingFragment).commitAllowingStateLoss();
        }
    }

    /**
     *  @param activity:                     context
     *  @param businessId           业务方ID
     *  @param permissionId         权限ID
     * @param resultListener:               结果回调
     * @param callback              请求结果的接收方
     */

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void showPermissionFragment(Activity activity,
                                              String businessId,
                                              String permissionId,
                                              PermissionResultListener resultListener,
                                              PermissionRequester callback) {
        final PermissionFragment fragment = new PermissionFragment();
        final Bundle args = new Bundle();
        args.putString("permission_id", permissionId);
        args.putString("business_id", businessId);
        args.putLong("activity_id", System.identityHashCode(activity));
        fragment.setArguments(args);
        fragment.resultListener = resultListener;
        fragment.callback = callback;
        // The fragment is attached only to a live Activity. Otherwise -17 is reported at once with
        // request code 0, and no fragment is added.
        if (activity != null && !(activity.isDestroyed() || activity.isFinishing())) {
            Fragment existingFragment = activity.getFragmentManager().findFragmentByTag(TAG);
            final FragmentTransaction fragmentTransaction = activity.getFragmentManager()
                    .beginTransaction();
            if (existingFragment != null) {
                // Removing the old fragment in the same transaction keeps at most one fragment
                // under the tag. The removed one's onDestroy reports -17 if it had not yet sent a
                // result.
                fragmentTransaction.remove(existingFragment);
            }
            fragmentTransaction.add(fragment, TAG);
            // commitAllowingStateLoss lets the transaction go through even after the Activity has
            // saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (callback != null && resultListener != null) {
                callback.showPermissionDialog(activity, businessId, permissionId, resultListener, -17, 0);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startRequest() {
        // An unresolved permission id finishes with -8 without asking the system.
        if (permission == null) {
            deliverResult(-8);
            return;
        }

        // Created without a looper argument, the handler binds to the calling thread's looper,
        // which is the main thread when called from onCreate.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // 请求发出500ms后仍未返回结果
                timeoutFlag = 1;
            }
        };
        timeoutHandler.sendEmptyMessageDelayed(0, 500);
        callback.requestFragmentPermissions(this, permission.getPermissions(), 1001);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a listener or callback, the fragment stays attached but never requests or
        // reports anything.
        if (isInvalid()) {
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            permissionId = args.getString("permission_id");
            businessId = args.getString("business_id");
        }
        // permissionId is null when the fragment has no arguments, and the lookup result then
        // decides between -8 and a real request.
        guard = PermissionGuard.InstanceHolder.instance;
        permission = guard.getPermission(permissionId);
        startRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (isInvalid()) {
            return;
        }

        // When the Activity is gone, -17 is reported and the grant results are not evaluated.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            deliverResult(-17);
            return;
        }

        // Cancelling the pending timeout message freezes timeoutFlag at its current value for the
        // deliverResult below.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        callback.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // When PermissionResultHandler accepts the grant results, guard.dispatchGrant is called
        // with 2 before 2 is delivered. Otherwise -10 is delivered.
        if (PermissionResultHandler.handleRequestResult(getActivity(), permissions, grantResults, guard)) {
            guard.dispatchGrant(permissionId, 2);
            deliverResult(2);
        } else {
            deliverResult(-10);
        }
    }

    @Override
    public void onDestroy() {
        // This covers fragments destroyed before any result was sent, for example when they are
        // replaced by a newer request or their Activity finishes.
        if (!resultSent && resultListener != null) {
            if (callback != null) {
                callback.showPermissionDialog(getActivity(), businessId, permissionId, resultListener, -17, timeoutFlag);
            }
        }
        // Pending messages are cleared so the timeout cannot fire after destruction.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        super.onDestroy();
    }
}
