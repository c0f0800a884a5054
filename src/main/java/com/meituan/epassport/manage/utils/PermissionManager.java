/*
 * Serializes runtime permission requests through one process-wide singleton. Each request is
 * posted to a main-looper Handler and waits in a queue while another request is in progress. Its
 * permissions are then checked or requested one at a time through the privacy permission guard. A
 * request moves through three message kinds: dispatch (enqueue or start), do-next (handle one
 * pending permission) and complete (start the next queued request or clear busy). The callback
 * gets one result per permission and a final onComplete.
 */
package com.meituan.epassport.manage.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PermissionResultListener;
import com.meituan.epassport.base.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionManager {
    private static final int MSG_PERM_DO_NEXT = 10087;
    private static final int MSG_PERM_DO_COMPLETE = 10088;
    private static final int MSG_PERM_DISPATCHER = 10089;

    private Handler handler;
    private AtomicBoolean handlerInitialized = new AtomicBoolean(false);
    /**
     * Requests waiting while busy is true. They are added and polled only from handleMessage paths
     * on the main looper.
     */
    private LinkedList<PermissionRequest> requestQueue = new LinkedList<>();
    /**
     * True from the moment a request starts until processNextRequest finds the queue empty.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    private static volatile PermissionManager instance;
    private static final String TAG = "EpPermissionUtils";

    /**
     * Double-checked locking: the volatile field lets other threads see the fully built instance
     * without taking the lock.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }

        return instance;
    }

    /**
     * Builds the handler once, on the main looper of the first activity passed in. Later calls
     * return early, so every later request reuses that same handler. The early return needs both
     * the flag and a non-null handler.
     */
    private void initHandler(final Activity activity) {
        if (handler != null && handlerInitialized.get()) return;

        handlerInitialized.set(true);

        handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PERM_DISPATCHER: {
                        enqueueRequest((PermissionRequest) msg.obj);
                    }
                    break;
                    case MSG_PERM_DO_NEXT: {
                        checkPermission((PermissionRequest) msg.obj);
                    }
                    break;
                    case MSG_PERM_DO_COMPLETE: {
                        processNextRequest();
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * A null activity or empty tag is only logged, and the callback is never called. Otherwise the
     * request is posted as a dispatch message rather than queued here, so queue handling happens
     * on the main looper even when this is called from another thread.
     */
    public void requestPermissions(Activity activity,final String requestTag,  final PermissionCallback callback, final String... permissions) {

        if (activity == null || TextUtils.isEmpty(requestTag)) {
            LogUtils2.e(TAG, "EpPermissionUtils#request function use invalid params");
            return;
        }

        initHandler(activity);

        sendRequestMessage(new PermissionRequest(requestTag,callback, activity, permissions));
    }

    private void sendRequestMessage(PermissionRequest pr) {
        if (pr == null || handler == null) return;

        Message message = Message.obtain();
        message.what = MSG_PERM_DISPATCHER;
        message.obj = pr;

        handler.sendMessage(message);
    }

    /**
     * If another request holds busy, the new one waits in FIFO order; otherwise it claims busy and
     * starts at once. Example: A and B are dispatched back to back. A starts and B is queued, and
     * B starts only after A's complete message is handled.
     */
    private void enqueueRequest(PermissionRequest request) {
        if (busy.get()) {
            requestQueue.add(request);
        } else {
            busy.set(true);
            sendDoNextMessage(request);
        }

    }

    /**
     * Runs after a request's last permission. It polls the oldest waiting request, or clears busy
     * when none remains so that the next dispatch starts immediately.
     */
    private void processNextRequest() {
        if (requestQueue.size() != 0) {
            sendDoNextMessage(requestQueue.poll());
        } else {
            busy.set(false);
        }
    }



    /**
     * Handles one permission per call by taking the head of pendingPermissions. If the guard
     * reports a status above zero, it is reported as granted at once. Otherwise the guard is asked
     * to request it, and the listener reports whether the result is above zero. Both paths end in
     * finishRequest, which moves to the next permission or completes the request. Any Throwable is
     * only logged.
     */
    private void checkPermission(final PermissionRequest request) {
        try{
            final String color = request.pendingPermissions.poll();
            int i = Privacy.createPermissionGuard()
                    .getPermissionStatus(request.activity, color, request.requestTag);
            if (i > 0) {
                LogUtils2.e(TAG, String.format("createPermissionGuard#checkPermission:%s -> %d", color, i));
                if(request.callback != null){
                    request.callback.onPermissionResult(color, true);
                }
                finishRequest(request);
                return;
            }
            LogUtils2.e(TAG, request.pendingPermissions.toString() + " " + request.pendingPermissions.size());
            Privacy.createPermissionGuard().requestPermission(request.activity, color, request.requestTag,new PermissionResultListener() {
                @Override
                public void onResult(String s, int i) {
                    LogUtils2.e(TAG, String.format("%s -> %d", s, i));
                    if(TextUtils.isEmpty(s)){
                        LogUtils2.e(TAG, "invalid param s in onResult ");
                    }
                    // A refused permission marks the whole request invalid. Nothing sets valid
                    // back to true, so onComplete gets false if any one permission was refused.
                    if(i<=0){
                        request.valid = false;
                    }
                    if(request.callback != null){
                        request.callback.onPermissionResult(s, i > 0);
                    }
                    finishRequest(request);
                }
            });
        }catch (Throwable t1){
            LogUtils2.error(TAG, t1);
        }
    }

    /**
     * When no permissions remain, this calls onComplete and posts the complete message to release
     * the queue. Otherwise it posts do-next for the same request. Example: permissions [A, B] give
     * two do-next rounds, two onPermissionResult calls and then one onComplete.
     */
    private void finishRequest(PermissionRequest request){
        try{
            if (request.pendingPermissions.size() == 0) {
                if (request.callback != null) {
                    request.callback.onComplete(request.valid);
                }
                handler.sendEmptyMessage(MSG_PERM_DO_COMPLETE);
            } else {
                sendDoNextMessage(request);
            }
        }catch (Throwable t){
            LogUtils2.error(TAG, t);
        }
    }

    /**
     * The step is posted instead of calling checkPermission directly, so each permission starts
     * from a fresh message on the handler's looper.
     */
    private void sendDoNextMessage(PermissionRequest request) {
        if (request == null || handler == null) {
            return;
        }
        Message message = Message.obtain();
        message.obj = request;
        message.what = MSG_PERM_DO_NEXT;
        handler.sendMessage(message);
        LogUtils2.e(TAG, "doRequestPermission, run MSG_PERM_DO_NEXT");
    }


    /*************************************
     * internal class
     *********************************************/
    private static class PermissionRequest {
        /**
         * Starts true; it is cleared when a permission is refused or construction fails, and it is
         * the value passed to onComplete.
         */
        boolean valid;
        /**
         * Full copy of the requested list. pendingPermissions is a second copy that
         * checkPermission drains from the front.
         */
        ArrayList<String> allPermissions;
        LinkedList<String> pendingPermissions;
        PermissionCallback callback;
        Activity activity;
        String requestTag;

        /**
         * The varargs are copied twice, so draining pending leaves allPermissions intact. If
         * copying throws (a null array makes Arrays.asList throw), every field is cleared and
         * valid is set to false.
         */
        public PermissionRequest(String requestTag, PermissionCallback callback, Activity activity, String... permissions) {
            try {
                List<String> list = Arrays.asList(permissions);
                allPermissions = new ArrayList<String>(list);
                pendingPermissions = new LinkedList<String>(list);
                this.callback = callback;
                this.activity = activity;
                this.requestTag = requestTag;
                valid = true;
            } catch (Throwable t) {
                valid = false;
                allPermissions = null;
                pendingPermissions = null;
                this.callback = null;
                this.activity = null;
                this.requestTag = "";
            }
        }

    }

    /*********************************
     * interface
     **********************************************/
    public interface PermissionCallback {
        /**
         * Called once per permission with whether it is granted, before finishRequest moves on.
         */
        void onPermissionResult(String type, boolean isSuccess);
        /**
         * Called once per request after its last permission; it receives false if any permission
         * was refused.
         */
        void onComplete(boolean valid);
    }

}
