/*
 * Per-activity FIFO of permission requests that runs one at a time. enqueue adds a request and
 * tries to dispatch; runNext starts the head through the PermissionRequester only when no request
 * is in flight; onRequestResult reports the finished request and moves on. Dispatch happens only
 * while this activity is the guard's current top activity, so requests wait while it is in the
 * background.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class PendingRequestQueue {

    private final PermissionRequester callbacks;

    @GuardedBy("this")
    private final LinkedList<PermissionRequest> queue;

    @GuardedBy("this")
    private PermissionRequest current = null;

    /**
     * Held weakly so the queue does not keep the activity alive; once the reference is cleared,
     * enqueue drops new requests and runNext starts none.
     */
    private final WeakReference<Activity> activityRef;

    public PendingRequestQueue(@NonNull PermissionRequester callbacks, @NonNull Activity activity) {
        this.queue = new LinkedList<>();
        this.callbacks = callbacks;
        this.activityRef = new WeakReference<>(activity);
    }

    @UiThread
    public void onRequestResult(int requestCode, int grantResult) {
        PermissionRequest request = this.current;
        if (request != null) {
            callbacks.reportResult(request.title, request.message, request.callback, requestCode, grantResult);
            this.current = null;
        }
        dispatchIfTopActivity();
    }

    @UiThread
    public synchronized void enqueue(@NonNull PermissionRequest request) {
        if (activityRef.get() == null) {
            return;
        }
        queue.add(request);
        dispatchIfTopActivity();
    }

    @UiThread
    public synchronized void runNext() {
        if (current != null) {
            return;
        }
        final PermissionRequest request = queue.poll();
        final Activity activity = activityRef.get();
        // The polled request has already left the queue, so if the activity is gone at this point
        // the request is discarded, not requeued.
        if (request != null && activity != null) {
            this.current = request;
            callbacks.launchRequest(this, activity, request);
        }
    }

    public synchronized void dispatchIfTopActivity() {
        final Activity activity = activityRef.get();
        if (PermissionGuard.InstanceHolder.instance.topActivityIsCurrent(activity)) {
            runNext();
        }
    }
}
