/*
 * Bound service that receives ITransferService calls from other processes and runs them through
 * lists of IPCHandler objects. onCreate fills the handler lists according to the process type.
 * onBind returns a Stub: its sendSync runs dispatch on the binder thread and returns the result,
 * while send and sendAsync queue a WorkerTask on a two-thread pool. A WorkerTask tries handlers
 * until one returns code 0 and answers a sendAsync caller through notifyFailure, with a 15-second
 * timer that sends a -1 result instead. onStartCommand can move the service to the foreground, and
 * onDestroy stops the pool and reports a metric.
 */
package com.sankuai.meituan.multiprocess.ipc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sankuai.meituan.multiprocess.BundleTransfer;
import com.sankuai.meituan.multiprocess.HandlerProvider;
import com.sankuai.meituan.multiprocess.IPCCallback;
import com.sankuai.meituan.multiprocess.IPCMsg;
import com.sankuai.meituan.multiprocess.IPCResult;
import com.sankuai.meituan.multiprocess.ITransferService;
import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.MetricsData;
import com.sankuai.meituan.multiprocess.event.LoggingEventHandler;
import com.sankuai.meituan.multiprocess.event.ProcessEventDispatcher;
import com.sankuai.meituan.multiprocess.process.ProcessManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host of service represents a service in a process.
 *
 */
public abstract class IPCBaseService extends Service implements IPCHost {
    /**
     * Empty subclasses let the same service logic be declared as several separate service
     * components.
     */
    public static class IPCService extends IPCBaseService {
    }

    public static class IPCService1 extends IPCBaseService {
    }

    public static class IPCService2 extends IPCBaseService {
    }

    public static class IPCService3 extends IPCBaseService {
    }

    public static class IPCService4 extends IPCBaseService {
    }

    public static class IPCService5 extends IPCBaseService {
    }


    /**
     * Handlers for sendSync, tried in order by dispatch and filled in onCreate.
     */
    private List<IPCHandler> primaryHandlers;
    /**
     * Handlers for send and sendAsync, tried in order by WorkerTask and filled in onCreate.
     */
    private List<IPCHandler> fallbackHandlers;
    /**
     * Used by notifyFailure to call one client callback at a time; onDestroy kills it.
     */
    private RemoteCallbackList<IPCCallback> callbacks = new RemoteCallbackList<>();
    /**
     * Two worker threads, so at most two send or sendAsync tasks run at once and further tasks
     * wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * In milliseconds: 15 * 1000 = 15000, the time after which a sendAsync caller gets a -1 "time
     * out" result.
     */
    private static final long TIME_OUT = 15 * 1000;
    /**
     * Timeout runnables are posted to the main thread, so they fire even while the worker threads
     * are busy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Inner class that ties one incoming call's action and message to an optional callback; only
     * sendAsync supplies a callback.
     */
    public class WorkerInfo {
        private String action;
        private IPCMsg msg;
        private IPCCallback callback;

        public WorkerInfo(String action, IPCMsg msg) {
            this.action = action;
            this.msg = msg;
        }

        public WorkerInfo(String action, IPCMsg msg, IPCCallback callback) {
            this.action = action;
            this.msg = msg;
            this.callback = callback;
        }

        public String getAction() {
            return action;
        }

        public IPCMsg getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "WorkerInfo{" +
                    "action='" + action + '\'' +
                    ", msg=" + msg +
                    '}';
        }
    }

    /**
     * Runs on the binder thread for sendSync. It tries each primary handler, then ProcessManager's
     * pending handlers, and returns the first result whose code is 0. A null result or any other
     * code passes to the next handler; if no handler gives 0, or a handler throws, the caller
     * receives null.
     */
    private IPCResult dispatch(WorkerInfo worker) {
        try {
            for (IPCHandler handler : primaryHandlers) {
                IPCResult result = handler.handle(worker, this);
                if (result != null && result.getCode() == 0) {
                    return result;
                }
            }

            if (ProcessManager.getInstance().getIpcPendingCallbacks() != null) {
                for (IPCHandler handler : ProcessManager.getInstance().getIpcPendingCallbacks()) {
                    IPCResult result = handler.handle(worker, this);
                    if (result != null && result.getCode() == 0) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            // Reports the cause when there is one; otherwise it wraps the message in a new
            // Throwable so the log shows the original text.
            Logger.reportThrowable("MCIPCBaseService", e.getCause() == null ? new Throwable(e.getMessage()) : e.getCause());
        }

        return null;
    }

    /**
     * Runs one send or sendAsync call on the executor: fallback handlers first, then
     * ProcessManager's IPC handlers, with a main-thread timer racing the work.
     */
    private class WorkerTask implements Runnable {
        private WorkerInfo workerInfo;
        /**
         * Fires after TIME_OUT unless removed first, and sends code -1 with "time out" to the
         * caller's callback; a plain send has no callback, so it then does nothing.
         */
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (workerInfo.callback != null) {
                    notifyFailure(workerInfo.callback, new IPCResult(-1, "time out"));
                }
            }
        };

        public WorkerTask(WorkerInfo workerInfo) {
            this.workerInfo = workerInfo;
        }

        @Override
        public void run() {
            try {
                // The timer starts when the task begins running, not when it was queued, so time
                // spent waiting for a free thread does not count.
                mainHandler.postDelayed(timeoutRunnable, TIME_OUT);
                long start = System.currentTimeMillis();

                IPCResult result = null;

                // Stops at the first handler whose result has code 0. Other results are dropped,
                // so result stays null unless some fallback handler succeeds.
                for (IPCHandler handler : fallbackHandlers) {
                    IPCResult handled = handler.handle(workerInfo, IPCBaseService.this);
                    if (handled != null && handled.getCode() == 0) {
                        result = handled;
                        break;
                    }
                }

                // Unlike the first loop, result keeps the last handler's return even when its code
                // is not 0, so the callback can receive a non-zero result.
                if (result == null && ProcessManager.getInstance().getIpcCallbacks() != null) {
                    for (IPCHandler handler : ProcessManager.getInstance().getIpcCallbacks()) {
                        result = handler.handle(workerInfo, IPCBaseService.this);
                        if (result != null && result.getCode() == 0) {
                            break;
                        }
                    }
                }

                // Example: handlers that take 3000 ms give use = 3000 < 15000, so the timer is
                // removed and the result is sent. Handlers that take 16000 ms skip this block,
                // because the timer has already sent the -1 result.
                long use = System.currentTimeMillis() - start;
                if (use < TIME_OUT && timeoutRunnable != null) {
                    mainHandler.removeCallbacks(timeoutRunnable);
                    // A null result sends nothing, and the timer has already been removed, so the
                    // callback is not called for this task.
                    if (workerInfo.callback != null && result != null) {
                        notifyFailure(workerInfo.callback, result);
                    }
                }
            } catch (Throwable e) {
                Logger.logThrowable("BinderFail", e);
            }
        }
    }

    private void submitTask(WorkerInfo workerInfo) {
        executor.execute(new WorkerTask(workerInfo));
    }

    /**
     * Delivers one IPCResult to one client callback and returns true, or returns false without
     * calling it when the callback's process has died. The callback is registered only for this
     * broadcast and unregistered afterwards, so the list holds nothing between calls.
     */
    public boolean notifyFailure(IPCCallback callback, IPCResult failure) {
        if (callback.asBinder().isBinderAlive()) {

            // Synchronized because worker threads and the main-thread timeout can call this at the
            // same time, and RemoteCallbackList allows only one broadcast at a time.
            synchronized (callbacks) {
                callbacks.register(callback);
                // The loop counts down from the end and calls onResult only on the item that is
                // the same object as callback, so any other registered callbacks are skipped.
                int N = callbacks.beginBroadcast();
                Logger.logInfoWithTag("MCIPCBaseService", "notifyFail-size=" + N);

                while (N > 0) {

                    N--;

                    try {
                        IPCCallback ipcCallback = callbacks.getBroadcastItem(N);

                        if (ipcCallback == callback) {
                            ipcCallback.onResult(failure);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
                callbacks.unregister(callback);
            }
            return true;
        } else {
            Logger.logInfoWithTag("MCIPCBaseService", "notifyFail: receiving party is dead");
        }
        return false;
    }


    /**
     * Each bind with a non-empty miniappid extra sets ProcessManager's process name to that id.
     * Every bind returns a new Stub, whose three methods run on binder threads.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null) return null;
        String processId = intent.getStringExtra("miniappid");
        if (!TextUtils.isEmpty(processId)) {
            ProcessManager.getInstance().setProcessName(processId);
            Logger.logInfo("bind-id=" + processId);
        }

        return new ITransferService.Stub() {
            @Override
            public void sendAsync(String action, IPCMsg msg, IPCCallback callback) throws RemoteException {
                Logger.printInfo("MCIPCBaseService", "process=" + msg.getFromProcess() + ";sendAsync=" + Thread.currentThread().getName());
                // Replaces the params with what BundleTransfer reads for them before any handler
                // sees the message.
                msg.setParams(BundleTransfer.readFromSharedBuffer(msg.getParams()));
                // Returns as soon as the task is queued; the answer reaches the caller later
                // through the callback.
                submitTask(new WorkerInfo(action, msg, callback));
            }

            @Override
            public IPCResult sendSync(String action, IPCMsg msg) throws RemoteException {
                Logger.printInfo("MCIPCBaseService", "process=" + msg.getFromProcess() + ";sendSync=" + Thread.currentThread().getName());
                msg.setParams(BundleTransfer.readFromSharedBuffer(msg.getParams()));
                // Runs the handlers on the binder thread, and the calling process blocks until
                // dispatch returns.
                return dispatch(new WorkerInfo(action, msg));
            }

            @Override
            public void send(String action, IPCMsg msg) throws RemoteException {
                Logger.printInfo("MCIPCBaseService", "process=" + msg.getFromProcess() + ";send=" + Thread.currentThread().getName());
                msg.setParams(BundleTransfer.readFromSharedBuffer(msg.getParams()));
                // Queued like sendAsync but without a callback, so the handlers' result is
                // discarded.
                submitTask(new WorkerInfo(action, msg));
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo("service onCreate");
        // The handler lists are rebuilt on each create. A mini app process only logs incoming
        // calls; any other process uses the factory's handler on both paths and adds
        // ProcessEventDispatcher for send and sendAsync only.
        primaryHandlers = new ArrayList<>();
        fallbackHandlers = new ArrayList<>();
        if (ProcessManager.isMiniAppProcess(this)) {
            primaryHandlers.add(new LoggingEventHandler());
            fallbackHandlers.add(new LoggingEventHandler());
        } else {
            // getIpc is called three times, and the default factory returns a new handler on each
            // call, so the checked handler and the two added handlers are separate objects.
            if (HandlerProvider.getHandlerFactory().getIpc() != null) {
                primaryHandlers.add(HandlerProvider.getHandlerFactory().getIpc());
                fallbackHandlers.add(HandlerProvider.getHandlerFactory().getIpc());
            }
            fallbackHandlers.add(new ProcessEventDispatcher());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops taking new tasks; tasks already queued still run.
        executor.shutdown();
        try {
            stopForeground(true);
            // Unregisters all callbacks and makes later register calls fail.
            callbacks.kill();
            // Reports one MP_PROCESS_CONNECTION value tagged with the process name and the state
            // onDestroy. It sits inside the try, so a failure in the metric client does not escape
            // onDestroy.
            MetricsData.create().addInt("MP_PROCESS_CONNECTION", 1).
                    addString("MP_PROCESS_CONNECTION_PARAMS1", ProcessManager.getCurrentProcessName()).
                    addString("MP_PROCESS_CONNECTION_STATE", "onDestroy").send();
        } catch (Throwable e) {
            Logger.logThrowable("BinderFail", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the foreground setup.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        String processId = intent.getStringExtra("miniappid");
        // In a mini app process, a start without miniappid leaves the service in the background;
        // with an id, or in any other process, the service goes to the foreground.
        if (TextUtils.isEmpty(processId) && ProcessManager.isMiniAppProcess(this)) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            startForegroundNotification();
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * On Android O and later, a channel in a named group is created first, because a foreground
     * notification there must name a channel; older versions build the notification without one.
     * Creating an existing channel or group again is allowed.
     */
    private void startForegroundNotification() throws NullPointerException {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                String groupId = "Service";
                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId, groupId);
                nm.createNotificationChannelGroup(notificationChannelGroup);

                String channelId = "doraemon";
                NotificationChannel defaultChannel = new NotificationChannel(channelId, "Foreground Service", NotificationManager.IMPORTANCE_LOW);
                defaultChannel.setDescription("由示例科技提供服务");
                defaultChannel.setShowBadge(false);
                defaultChannel.setGroup(notificationChannelGroup.getId());
                nm.createNotificationChannel(defaultChannel);
            }
            builder = new Notification.Builder(this, "doraemon");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setAutoCancel(false)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Id 1001 identifies this notification; onDestroy removes it with stopForeground(true).
        startForeground(1001, notification);
    }
}
