/*
 * Keeps one bound connection to a remote transfer service and routes outgoing messages through it.
 * The send, sendWithExtras and sendWithCallback methods all reach dispatchMessage, which moves off
 * the main thread and starts a bind when connectionState is 0. It then queues the message and
 * drains the queue at once only when the state is 2. When the bind completes, onServiceConnected
 * stores the binder and proxy, sets state 2, flushes queued messages, wakes waiters and notifies
 * listeners. bind or connectService must run first, because dispatchMessage logs and drops
 * messages while serviceClass is null.
 */
package com.sankuai.meituan.multiprocess.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.meituan.multiprocess.BundleTransfer;
import com.sankuai.meituan.multiprocess.IPCCallback;
import com.sankuai.meituan.multiprocess.IPCMsg;
import com.sankuai.meituan.multiprocess.ITransferService;
import com.sankuai.meituan.multiprocess.Logger;
import com.sankuai.meituan.multiprocess.MetricsData;
import com.sankuai.meituan.multiprocess.process.ConnectionListener;
import com.sankuai.meituan.multiprocess.process.ProcessManager;
import com.sankuai.meituan.multiprocess.thread.ThreadPoolHelper;

import java.util.PriorityQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ipc连接管理类
 */
public class IpcConnection {

    /**
     * 0 means unbound, 1 means a bind request is in flight and 2 means onServiceConnected has run.
     * connectService and the connection callbacks set it, and sendMessage resets it to 0 before a
     * retry so a rebind is started.
     */
    private volatile int connectionState; //是否绑定中或已绑定
    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected. sendMessage
     * reads it for each polled message and only logs when it is null, so that message is not sent
     * or requeued.
     */
    private volatile ITransferService service;  //如果为null，说明没有绑定
    /**
     * Ordered by PendingMessage.compareTo, that is by creation timestamp, so older messages flush
     * first. Adds and the drain both run under this object's lock.
     */
    private volatile PriorityQueue<PendingMessage> pendingQueue; //需要发送的消息队列
    private Context context;
    private Class serviceClass;
    private ServiceConnection connection;
    /**
     * Read and cleared under the object lock by notifyBindComplete, which then wakes threads
     * waiting on this object.
     */
    private boolean bindPending; //是否正在阻塞等待绑定
    /**
     * Raw binder kept next to the proxy so failures can be checked with pingBinder and
     * isBinderAlive. onServiceDisconnected clears it in its finally block, after reporting.
     */
    private volatile IBinder binder;
    /**
     * Copy-on-write, so the connection callbacks can iterate it without locking while listeners
     * are added or removed.
     */
    private CopyOnWriteArrayList<ConnectionListener> listeners;

    /**
     * 需要发送的消息
     */
    private class PendingMessage implements Comparable<PendingMessage> {
        String action;
        String target;
        String appId;
        Bundle extras;
        IPCCallback callback;
        /**
         * 0 on a first attempt. sendMessage re-dispatches a failed message once, with retryCount
         * 1, and never goes past that.
         */
        int retryCount;
        /**
         * Creation time in milliseconds, used both for queue order and as the outgoing IPCMsg
         * timestamp.
         */
        long timestamp;

        public PendingMessage(String action, String target, String appId, Bundle extras, IPCCallback callback, int retryCount) {
            super();
            this.action = action;
            this.extras = extras;
            this.target = target;
            this.appId = appId;
            this.callback = callback;

            this.timestamp = System.currentTimeMillis();
            this.retryCount = retryCount;
        }

        @Override
        public int compareTo(@NonNull PendingMessage o) {
            // Subtracts timestamps and narrows to int. For example, 1000 against 1250 gives -250,
            // so the earlier message sorts first.
            return (int) (timestamp - o.timestamp);
        }
    }

    /**
     * Starts unbound (state 0) with an empty queue; nothing is bound until bind or connectService
     * runs.
     */
    public IpcConnection() {
        this.pendingQueue = new PriorityQueue<>();
        bindPending = false;
        listeners = new CopyOnWriteArrayList<>();
        connectionState = 0;
    }

    /**
     * 清空缓存的发送的消息队列
     */
    private synchronized void flushPendingQueue() {
        // The whole drain holds the lock, so dispatchMessage cannot add in between sends, and each
        // polled message is sent before the next one. The lock is reentrant, so a retry from
        // sendMessage that calls dispatchMessage on this thread can add to the queue while it is
        // being drained.
        if (pendingQueue.isEmpty()) {
            return;
        }

        while (true) {
            final PendingMessage message = pendingQueue.poll();
            if (message == null) {
                return;
            }

            sendMessage(message);
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(final PendingMessage message) {
        try {
            // Builds an IPCMsg from this process to ":main", with extras passed through
            // BundleTransfer.writeToSharedBuffer. Having a callback selects sendAsync over send,
            // and each call is counted in a metric tagged with that type.
            if (service != null) {
                IPCMsg ipcMsg = new IPCMsg();
                ipcMsg.setBiz(message.target);
                ipcMsg.setMiniAppId(message.appId);
                ipcMsg.setFromProcess(ProcessManager.getCurrentProcessName());
                ipcMsg.setToProcess(":main");
                ipcMsg.setParams(BundleTransfer.writeToSharedBuffer(message.extras));
                ipcMsg.setTimestamp(message.timestamp);
                if (message.callback == null) {
                    service.send(message.action, ipcMsg);
                    MetricsData.create().addInt("MP_PROCESS_COMMUNICATION_TOTAL", 1).addString("MP_PROCESS_COMMUNICATION_TYPE", "send").send();
                } else {
                    service.sendAsync(message.action, ipcMsg, message.callback);
                    MetricsData.create().addInt("MP_PROCESS_COMMUNICATION_TOTAL", 1).addString("MP_PROCESS_COMMUNICATION_TYPE", "sendAsync").send();
                }
            } else {
                Logger.reportError("MCIPCConnection", "mService Sync is null！！！");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // Heartbeat failures are skipped entirely: no log, no retry and no error metric.
            if (!TextUtils.equals("app:heartbeat", message.action)) {
                StringBuilder msg = new StringBuilder("action=").append(message.action)
                        .append(";miniAppId=")
                        .append(message.appId)
                        .append(";retry=")
                        .append(message.retryCount)
                        .append(";");
                // Uses the wrapped cause when there is one, and otherwise wraps the message, so
                // the report always has a throwable to append.
                Throwable cause = e.getCause() != null ? e.getCause() : new Throwable(e.getMessage());
                msg.append(cause);
                Logger.reportError("MCIPCConnection", msg.toString());

                StringBuilder errorLog = new StringBuilder();
                if (binder != null) {
                    errorLog.append("pingBinderASync=").append(binder.pingBinder());
                    errorLog.append(";isBinderAliveASync=").append(binder.isBinderAlive());
                } else {
                    errorLog.append("binderASync=null");
                }
                Logger.reportError("MCIPCConnection", errorLog.toString());
                //上报
                MetricsData data;
                // Retries only when a binder exists but fails the ping or liveness check, and only
                // once. retryCount 0 becomes 1 and goes back through dispatchMessage with state
                // forced to 0 so a new bind starts. A message already at 1, or a failure with a
                // live binder or no binder, falls through to the error metric.
                if (binder != null && (!binder.pingBinder() || !binder.isBinderAlive())) {
                    if (message.retryCount < 1) {
                        //retry
                        connectionState = 0;
                        dispatchMessage(message.action, message.target, message.appId, message.extras, message.callback, message.retryCount + 1);
                        return;
                    }
                }
                if (message.callback == null) {
                    data = MetricsData.create().addInt("MP_PROCESS_COMMUNICATION_ERROR", 1).addString("MP_PROCESS_COMMUNICATION_TYPE", "send");
                } else {
                    data = MetricsData.create().addInt("MP_PROCESS_COMMUNICATION_ERROR", 1).addString("MP_PROCESS_COMMUNICATION_TYPE", "sendAsync");
                }
                data.send();
            }
        }
    }

    /**
     * Wakes every thread waiting on this object's monitor, but only if bindPending was set.
     * onServiceConnected calls it after the queue flush.
     */
    synchronized private void notifyBindComplete() {
        if (bindPending) {
            bindPending = false;
            notifyAll();
        }
    }

    private void dispatchMessage(final String action, final String target, final String appId, final Bundle extras, final IPCCallback callback, final int retryCount) {

        // 主线程上转到线程池执行
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Re-enters with the same arguments on a pool thread, so the rest of the work,
            // including connectService and any synchronous flush, stays off the main thread.
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(action, target, appId, extras, callback, retryCount);
                }
            });
            return;
        }

        // serviceClass is set only by connectService, so messages sent before the first bind are
        // logged and dropped, not queued.
        if (serviceClass == null) {
            Logger.reportError("MCIPCConnection", "please call bind！！！");
            return;
        }

        if (TextUtils.isEmpty(action)) {
            Logger.reportError("MCIPCConnection", "action is null！！！");
            return;
        }
        // This check is made without the lock, but connectService re-checks the state under its
        // own lock, so a second caller that saw 0 just returns from it. This message's target and
        // appId become the values that the connection's listeners later receive.
        if (connectionState == 0) {
            connectService(context, target, appId, serviceClass);
        }
        // The message is queued even while binding is in progress. With state 1 it waits for
        // onServiceConnected to flush it.
        PendingMessage message = new PendingMessage(action, target, appId, extras, callback, retryCount);
        synchronized (this) {
            pendingQueue.add(message);
        }
        if (connectionState == 2) {
            flushPendingQueue();
        }
    }


    /**
     * 绑定服务
     */
    public void bind(Context context, Class serviceClass) {
        // Binds with a null target and an empty appId, and those are the values that listeners of
        // this connection receive.
        connectService(context, null, "", serviceClass);
    }

    /**
     * 绑定服务
     */
    public synchronized void connectService(final Context context, final String target, final String appId, Class serviceClass) {
        // Returns early while binding or bound, or when the class or context is null. The check
        // runs under this method's lock, so concurrent callers cannot start a second bind while
        // the state is 1 or 2.
        if (connectionState == 1 || connectionState == 2 || serviceClass == null || context == null) {
            Logger.logInfoMessage("already binded or binding");
            return;
        }
        // The state is set to binding before the old connection is released, so it reads 1 for the
        // whole setup.
        connectionState = 1;
        // A ServiceConnection left from an earlier bind is unbound against the previously stored
        // context before the fields are replaced. A RuntimeException from unbinding, such as for a
        // connection that is no longer registered, is only logged.
        if (connection != null) {
            try {
                this.context.unbindService(connection);
            } catch (RuntimeException e) {
                Logger.logThrowable("MCIPCConnection", e);
            }
        }
        this.context = context;
        this.serviceClass = serviceClass;
        // target and appId are captured here, so listeners always get the values from the call
        // that created this connection, not from later messages.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // binder and service are stored before the state becomes 2, so a dispatch that
                // sees 2 finds a usable proxy. The queue is flushed before waiters are woken and
                // listeners are told.
                binder = iBinder;
                service = ITransferService.Stub.asInterface(iBinder);
                connectionState = 2;

                Logger.logInfoMessage("onServiceConnected-name=" + componentName.getShortClassName() + ";thread=" + Thread.currentThread().getName());
                flushPendingQueue();
                notifyBindComplete();
                for (ConnectionListener one : listeners) {
                    one.onConnected(target, appId);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Clearing the proxy and state makes the next dispatch start a new bind. binder
                // stays set until the finally block below so the disconnect report can still ping
                // it.
                service = null;
                connectionState = 0;

                for (ConnectionListener one : listeners) {
                    one.onDisconnected(target, appId);
                }

                Logger.logInfoMessage("onServiceDisconnected-name=" + componentName.getShortClassName() + ";thread=" + Thread.currentThread().getName());

                // Reports whether the service's process is still alive and then, if a binder was
                // held, its ping and liveness results as separate metric events. Any Throwable
                // raised while reporting is only logged.
                boolean isAlive = ProcessManager.isProcessAlive(IpcConnection.this.context, componentName.getClassName());
                try {
                    MetricsData.create().addInt("MP_PROCESS_CONNECTION", 1).addString("MP_PROCESS_CONNECTION_PARAMS1", ProcessManager.getCurrentProcessName()).addString("MP_PROCESS_CONNECTION_PARAMS2", componentName.getShortClassName()).addString("MP_PROCESS_CONNECTION_PARAMS3", String.valueOf(isAlive)).addString("MP_PROCESS_CONNECTION_STATE", "onServiceDisconnected").send();

                    if (binder != null) {
                        MetricsData.create().addInt("MP_PROCESS_CONNECTION", 1).addString("MP_PROCESS_CONNECTION_PARAMS1", ProcessManager.getCurrentProcessName()).addString("MP_PROCESS_CONNECTION_PARAMS2", componentName.getShortClassName()).addString("MP_PROCESS_CONNECTION_PARAMS3", String.valueOf(binder.pingBinder())).addString("MP_PROCESS_CONNECTION_STATE", "pingBinder").send();

                        MetricsData.create().addInt("MP_PROCESS_CONNECTION", 1).addString("MP_PROCESS_CONNECTION_PARAMS1", ProcessManager.getCurrentProcessName()).addString("MP_PROCESS_CONNECTION_PARAMS2", componentName.getShortClassName()).addString("MP_PROCESS_CONNECTION_PARAMS3", String.valueOf(binder.isBinderAlive())).addString("MP_PROCESS_CONNECTION_STATE", "isBinderAlive").send();
                    }
                } catch (Throwable e) {
                    Logger.logThrowable("BinderFail", e);
                } finally {
                    binder = null;
                }
            }
        };

        Intent intent = new Intent(context, serviceClass);
        // appId travels to the service as the intent extra "miniappid".
        intent.putExtra("miniappid", appId);

        try {
            // If bindService returns false or throws, the state goes back to 0 so a later dispatch
            // tries again. connection stays set, so the next attempt unbinds it first.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                connectionState = 0;
            }
        } catch (RuntimeException e) {
            connectionState = 0;
            StringBuilder msg = new StringBuilder("miniAppId=").append(appId).append(";");
            Throwable cause = e.getCause() != null ? e.getCause() : new Throwable(e.getMessage());
            msg.append(cause);
            Logger.reportError("MCIPCConnection", msg.toString());
        }
    }


    /**
     * Sends with no target, an empty appId, no extras and no callback, so the message goes through
     * service.send.
     */
    public void send(String action) {
        sendWithCallback(action, null, "", null, null);
    }


    public void sendWithExtras(String action, String target, String appId, Bundle extras) {
        sendWithCallback(action, target, appId, extras, null);
    }


    /**
     * Every public send path enters here with retryCount 0.
     */
    public void sendWithCallback(final String action, final String target, final String appId, final Bundle extras, final IPCCallback callback) {
        dispatchMessage(action, target, appId, extras, callback, 0);
    }

}
