/*
 * Keeps a push session open over a tunnel reached only through MessageBus, and hands pushed
 * payloads to the callbacks of subscribed requests. The session logs in with a stored push token,
 * keeps itself alive with heartbeats, registers and unregisters commands, and acknowledges each
 * delivered push. Inbound packets arrive as MessageBus messages and dispatchPacket routes them by
 * their action byte. Every outbound packet goes through sendPacket. Shared state sits in
 * connectionState (0 not logged in, 1 login sent, 2 logged in, 3 server-reported failure), in
 * registerStates per command and in requestsByCmd per command, while timeouts and retries run as
 * messages on workHandler. Commands subscribed before login are queued in a waiting state and sent
 * together when the login reply arrives, so a successful login must come before any register
 * command is sent directly.
 */
package com.dianping.sharkpush;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.dianping.nvnetwork.AppInfo2;
import com.dianping.nvnetwork.ConfigManager;
import com.dianping.nvnetwork.debug.DebugEventCode;
import com.dianping.nvnetwork.debug.DebugEventReporter;
import com.dianping.nvnetwork.util.LooperProvider;
import com.dianping.nvnetwork.util.MessageBus;
import com.dianping.nvnetwork.util.NetworkInfoHelper;
import com.dianping.nvnetwork.util.NetworkLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Process-wide singleton; building it through getInstance already starts either a login or the
 * tunnel-check chain, and also starts the MessageBus listener and the heartbeat chain.
 */
public class SharkPushManager {

    private static volatile SharkPushManager instance;

    /**
     * what value of the MessageBus message that requestLogin posts to ask the tunnel to connect.
     */
    private static final int ACTION_LOG_IN = 20000;
    private static final String TAG = "SharkPushService";

    /**
     * Register and unregister requests awaiting a reply, keyed by the id sent as "i". Both the
     * matching reply in handleRegisterReply and the task's own timeout remove the entry, so
     * whichever runs second finds nothing and does no more work.
     */
    private ConcurrentHashMap<Integer, RegisterTimeoutTask> pendingCommands;
    private PushStatusListener statusListener;

    /**
     * Written only through setConnectionState: 0 not logged in, 1 login packet sent and awaiting
     * its reply, 2 logged in, 3 the server reported failure (status -3 or a busy reply).
     */
    private AtomicInteger connectionState = new AtomicInteger(0);
    /**
     * Sent in heartbeats, and at login when routeMode is 1 or 2; a push that carries a different
     * non-empty route token is answered with status -7.
     */
    private String routeToken = "";

    /**
     * Heartbeat and push-ack messages reschedule the next heartbeat after they are handled; the
     * login-timeout, ack-timeout and tunnel-check messages return without doing so.
     */
    private static final int MSG_HEART_BEAT = 1003;
    private static final int MSG_LOGIN_TIMEOUT = 1002;
    private static final int MSG_ACK_TIMEOUT = 1000;
    private static final int MSG_CHECK_TUNNEL = 1004;

    private static final int MSG_PUSH_ACK = 1005;

    /**
     * Route value sent as "r" at login when routeMode is neither 1 nor 2.
     */
    private String defaultRoute = "";

    /**
     * Millisecond deadline set by handleServerBusy; while the current time is at or before it,
     * isSuspended is true and the senders that check it return early.
     */
    private long suspendUntil = 0;

    /**
     * Last network type announced on MessageBus, 10001 or 10002. It starts at 10003, which neither
     * requestLogin nor the tunnel check accepts, so no login request is posted until one of those
     * two types arrives.
     */
    private static int networkType = 10003;
    /**
     * Network type last sent to the server, either as "f" at login or through sendNetworkType; if
     * it differs from networkType after a login reply, sendNetworkType runs to bring the server up
     * to date.
     */
    private static int reportedNetworkType = 10003;

    // 订阅相关，唯一ID
    private String pushToken;

    /**
     * Required for login: registerPushToken returns early while it is empty, and updateUnionId
     * replaces it and logs in again.
     */
    private String unionId;

    // 消息确认批号
    private int ackBatchId = 0;


    /**
     * Delay between heartbeats; it is 150 s until a successful login reply replaces it with "h"
     * seconds (default 30, giving 30000 ms).
     */
    private int heartbeatInterval = 150 * 1000;

    /**
     * Timeout for both login and register replies; a login reply sets it from "o" seconds, and
     * zero or a negative value becomes 5 s (e.g. "o":0 gives 5000 ms).
     */
    private int registerTimeout = 30 * 1000;

    /**
     * A pending register (action 1) or unregister (action 0) request. The same object is the
     * pendingCommands entry and the delayed runnable on workHandler, which lets
     * handleRegisterReply cancel it with removeCallbacks.
     */
    private class RegisterTimeoutTask implements Runnable {

        // 用来标志一次注册请求，多个注册请求命令可以放在一个请求里发送，因此这里是有命令列表
        String command;
        /**
         * Request id sent as "i" and matched against the "i" of the reply.
         */
        int id;
        /**
         * 1 registers and 0 unregisters; the reply handler and the timeout both branch on it.
         */
        int action;
        /**
         * Creation time, used for the round-trip duration in reports.
         */
        long sendTime;

        RegisterTimeoutTask(String command, int id, int action) {
            this.command = command;
            this.id = id;
            this.action = action;
            sendTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // Removing the entry first turns this run into a no-op if a reply already took it, and
            // makes a late reply find nothing.
            RegisterTimeoutTask task = pendingCommands.remove(id);
            if (task != null) {
                // 取消超时任务后更新注册/取消状态
                String[] cmds = task.command.split("\\|");
                for (String cmd : cmds) {
                    // 取消失败监听，更新取消状态：注销注册失败
                    CommandState state = registerStates.get(cmd);
                    // A command that was dropped from registerStates in the meantime is skipped.
                    if (state != null) {
                        if (action == 0) {
                            PushUtils.log(TAG, "unregister command failed: timeout cmd:" + cmd);
                            state.status = RegisterStatus.UNREGISTER_FAILED;
                        } else {
                            // 注册失败监听，更新注册状态：注册失败
                            PushUtils.log(TAG, "register command failed: timeout cmd:" + cmd);
                            state.status = RegisterStatus.REGISTER_FAILED;
                        }
                    }
                }

                // 超时上报
                PushUtils.reportDetail("sharkpush/register", -200,"command:" + task.command +
                        " action:" + action, (int) (System.currentTimeMillis() -
                        sendTime));

                // Resends the same batch under a new request id, which arms a new timeout. With
                // the tunnel down, the failed states wait for the next successful login reply,
                // which picks up REGISTER_FAILED and UNREGISTER_FAILED commands.
                if (tunnelReady) {
                    sendRegisterCommand(task.command, task.action);
                }
            }
        }
    }

    /**
     * Used by runOnMainThread to post callbacks when the caller is not already on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 消息处理线程的handler
     */
    private Handler workHandler = new Handler(LooperProvider.getLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Only MSG_HEART_BEAT and MSG_PUSH_ACK break out of the switch to reach the reschedule
            // at the end; every other case returns, so they do not add links to the heartbeat
            // chain.
            switch (msg.what) {
                case MSG_HEART_BEAT: {
                    // 如果已经注册成功或者是注册失败，可以发送心跳
                    if (getConnectionState() == 2 ||
                            getConnectionState() == 3) {
                        sendHeartbeat();
                    }
                    break;
                }
                // 消息响应超时
                case MSG_ACK_TIMEOUT: {
                    PushUtils.log(TAG, "push timeout.");
                    // The request itself is the message object, so handlePushMessage can cancel
                    // this timeout with removeMessages(MSG_ACK_TIMEOUT, req) when a push arrives
                    // first.
                    final PushRequest req = (PushRequest) msg.obj;
                    if (req.isCallbackOnMainThread()) {//MainThread
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                req.getCallback().onError(req.getCommand(), -1002, "push timeout.");
                            }
                        });
                    } else {
                        req.getCallback().onError(req.getCommand(), -1002, "push timeout.");
                    }
                    // A request that timed out is also unsubscribed, which may send an unregister
                    // for its command.
                    unsubscribe(req);
                    return;
                }
                // 登陆超时
                case MSG_LOGIN_TIMEOUT: {
                    // Leaving state 1 is needed because registerPushToken refuses to start a login
                    // while the state is 1.
                    setConnectionState(0);

                    // 发起登陆有失败了，重新发起注册
                    PushUtils.log(TAG, "register pushtoken timeout.");
                    // 记录上报
                    PushUtils.report("sharkpush/login", -200, (int)
                            (System.currentTimeMillis() - registerStartTime));

                    if (tunnelReady && !isSuspended()) {//设置了开关项：不可以继续连接
                        registerPushToken();
                    }
                    return;
                }
                // 隧道连接检测，间隔按斐波那契数列递增，最长30s
                case MSG_CHECK_TUNNEL: {
                    // Retries only while the tunnel is down and the network is 10001, or 10002
                    // with mobile network allowed; in any other case the chain of check messages
                    // stops.
                    if (!tunnelReady && (networkType == 10001 || (networkType == 10002 && !ConfigManager.getInstance().isMobileNetworkDisabled
                            ()))) {
                        requestLogin();
                        // arg1 and arg2 hold the previous two delays, so the delays grow like a
                        // Fibonacci series. Starting from (0,1) they run 1, 2, 3, 5, 8, 13, 21 s;
                        // the next sum, 34, is capped to 30, and every later step stays at 30.
                        int delay = msg.arg1 + msg.arg2;
                        if (delay > 30) {
                            delay = 30;
                        }
                        NetworkLogger.log(TAG, "check connect and retry after " + delay + "s.");
                        // The next message carries the previous delay as arg1 and the capped delay
                        // as arg2, both in seconds; multiplying by 1000 gives the delay in
                        // milliseconds.
                        workHandler.sendMessageDelayed(workHandler.obtainMessage(MSG_CHECK_TUNNEL, msg.arg2, delay), delay * 1000);
                    } else {
                        // Once the tunnel is up or the network cannot be used, any queued check
                        // messages are cleared as well.
                        workHandler.removeMessages(MSG_CHECK_TUNNEL);
                    }
                    return;
                }
                case MSG_PUSH_ACK: {
                    sendHeartbeat();
                    break;
                }
                default: {
                    return;
                }
            }
            // Reached only from the heartbeat and push-ack cases, this keeps one delayed heartbeat
            // following each handled one.
            workHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, heartbeatInterval);
        }
    };

    // Tunnel 接入
    private boolean tunnelReady;//NVTunnel连通之后，这个值才是true

    /**
     * Registration state of one command name, shared by every request for that command and kept in
     * registerStates.
     */
    private static class CommandState {
        String commandName;
        RegisterStatus status;

        /**
         * True for the three states on the unregister path. Register replies skip such commands
         * and unregister replies act only on them, so a command whose direction changed while a
         * reply was in flight is not overwritten.
         */
        boolean isUnregistering() {
            return status == RegisterStatus.WAIT_UNREGISTER || status == RegisterStatus.UNREGISTER_FAILED || status == RegisterStatus.UNREGISTERING;
        }
    }

    /**
     * Active requests per command. subscribe accepts a new request only when the command's list is
     * absent or empty; the lists are plain ArrayLists held inside the concurrent map.
     */
    private ConcurrentHashMap<String, List<PushRequest>> requestsByCmd = new ConcurrentHashMap<>();

    /**
     * Command name to registration state. It outlives logins and tunnel breaks, so unfinished work
     * can be resent after the next successful login.
     */
    private ConcurrentHashMap<String, CommandState> registerStates = new ConcurrentHashMap<>();

    /**
     * Holds the push token under "spushtoken", so a restarted process logs in with the token from
     * its last successful login.
     */
    private SharedPreferences prefs;

    private static final int MAX_PUSH_ID = 50;
    /**
     * Ids of the last 50 delivered pushes, used to answer repeats with status -4; recordPushId
     * evicts the oldest id when the queue is full.
     */
    private final ArrayBlockingQueue<Long> recentPushIds = new ArrayBlockingQueue<>(MAX_PUSH_ID);

    /**
     * Picks the route sent at login: 1 or 2 sends routeToken, any other value sends defaultRoute,
     * and a nonzero value is also sent as "y".
     */
    private int routeMode;

    /**
     * Runs once through getInstance. The token must be loaded before the first registerPushToken
     * call so that the login carries "t".
     */
    private SharkPushManager() {
        prefs = AppInfo2.getContext().getSharedPreferences("shark_push", Context.MODE_PRIVATE);
        pushToken = prefs.getString("spushtoken", "");
        pendingCommands = new ConcurrentHashMap<>();
        unionId = AppInfo2.getUnionId();

        // With the tunnel up, login starts at once. Otherwise the check chain starts at (0,1): it
        // checks immediately and retries 1 s later.
        tunnelReady = TunnelHelper.getTunnelState() == 10000;
        if (tunnelReady) {
            registerPushToken();
            //tunnel 已经准备好，直接注册sp
            PushUtils.report("sharkpush/tunnelalready", 200, 0);
        } else {
            workHandler.sendMessage(workHandler.obtainMessage(MSG_CHECK_TUNNEL, 0, 1));
        }

        // Tunnel events and inbound packets arrive as MessageBus messages. Only messages with arg1
        // 13579 are acted on, except what 10004, which posts the current connection state to the
        // debug reporter.
        MessageBus.getInstance().toObservable(Message.class).Q().M(rx.schedulers.a.e()).e0(new Action1<Message>() {
            @Override
            public void call(Message message) {
                //判断消息类型
                int type = message.what;
                int requestNetworkType = message.arg1;
                if (requestNetworkType == 13579) {
                    // Tunnel up: a login starts and the check chain stops; if the tunnel was
                    // already marked ready, a report with code 201 is sent instead of being
                    // silent.
                    if (type == 10000) {
                        if (tunnelReady) {
                            PushUtils.report("sharkpush/tunnelalready", 201, 0);
                        }
                        PushUtils.log(TAG, "tunnel ready");
                        tunnelReady = true;
                        registerPushToken();
                        //移除检测 tunnel可用
                        workHandler.removeMessages(MSG_CHECK_TUNNEL);
                    } else if (type == -10000) {
                        // Tunnel down: registration states return to their waiting forms and the
                        // check chain restarts from (0,1); the state drops to 0 even if the tunnel
                        // was not marked ready.
                        if (tunnelReady) {
                            PushUtils.log(TAG, "tunnel broke.");
                            tunnelReady = false;
                            refreshRegisterStates();
                            workHandler.removeMessages(MSG_CHECK_TUNNEL);
                            workHandler.sendMessage(workHandler.obtainMessage(MSG_CHECK_TUNNEL, 0, 1));
                        }
                        reportedNetworkType = 10003;
                        setConnectionState(0);
                    } else if (type == 151) {
                        // An inbound packet: dispatchPacket picks the handler from byte 1, and
                        // errors it does not catch are logged here rather than passed on.
                        byte[] value = (byte[]) message.obj;
                        try {
                            dispatchPacket(value);
                        } catch (Exception e) {
                            PushUtils.log(TAG, "read bytes error:" + e.getMessage());
                            e.printStackTrace();
                        }

                    } else if (type == 10002) {
                        // A repeat of the current type is ignored. A change is sent only while
                        // logged in; otherwise the next login reply sends it, because networkType
                        // then differs from reportedNetworkType.
                        if (networkType == 10002) {
                            return;
                        }
                        networkType = 10002;
                        if (getConnectionState() != 2) {
                            return;
                        }
                        sendNetworkType();
                    } else if (type == 10001) {
                        if (networkType == 10001) {
                            return;
                        }
                        networkType = 10001;
                        if (getConnectionState() != 2) {
                            return;
                        }
                        sendNetworkType();
                    }
                } else if (type == 10004) {
                    //根据状态发送信息
                    DebugEventReporter.postEventWithValue(DebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_LOGIN_STATUS_CHANGE, SharkPushManager.this.connectionState.get());
                } else {
                    PushUtils.log(TAG, "unknown type.");
                }
            }
        }, new Action1<Throwable>() {
            // Errors from the MessageBus stream are dropped.
            @Override
            public void call(Throwable throwable) {
            }
        });

        // Receiver registration and the first heartbeat are queued on the work thread; if
        // registration throws, the error is printed and the heartbeat is still scheduled.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    NetworkReceiver broadcastReceiver = new NetworkReceiver(workHandler);
                    AppInfo2.getContext().registerReceiver(broadcastReceiver, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                workHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, heartbeatInterval);
            }
        });
    }

    /**
     * Sends packet action 7 with the union id, device id, app version, last batch id and route
     * token; the heartbeat and push-ack messages on workHandler call it.
     */
    private void sendHeartbeat() {
        if (isSuspended()) {
            return;
        }

        // 上一次的心跳注册是失败的，则重新发起注册
        if (connectionState.get() == 3) {
            registerPushToken();
        }

        PushUtils.log(TAG, "heartbeat  cmd with union id :: " + unionId);
        JSONObject root = new JSONObject();
        try {
            root.put("i", PushUtils.nextRequestId());
            root.put("u", unionId);
            root.put("p", AppInfo2.getDpid());
            root.put("o", 1);

            //client version
            root.put("a", AppInfo2.getAppVersion());

            // Carries the ackBatchId last read by handlePushBatch, or 0 before any batch has
            // arrived.
            root.put("b", ackBatchId);

            root.put("r", routeToken);

            // 心跳
            sendPacket((byte) 7, root.toString().getBytes());

            PushUtils.log(TAG, "send heartbeat: " + root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads without locking on every call.
     */
    public static SharkPushManager getInstance() {
        if (instance == null) {
            synchronized (SharkPushManager.class) {
                if (instance == null) {
                    instance = new SharkPushManager();
                }
            }
        }

        return instance;
    }

    /**
     * True when configuration disables push or the busy deadline has not passed; e.g. a busy reply
     * with "t":60 at time T keeps it true until T+60000 ms.
     */
    private synchronized boolean isSuspended() {
        // 注册失败后，暂停登陆
        if (ConfigManager.getInstance().isPushDisabled() || (suspendUntil > 0 && suspendUntil >= System
                .currentTimeMillis())) {
            return true;
        }

        return false;
    }

    // handle receive bytes...
    private void onActivityStatus(byte[] data) {
        // Only logs the payload that follows the 2-byte header.
        PushUtils.log(TAG, "receive activity status : " + new String(data, 2, data.length -
                2));
    }

    /**
     * Handles action 15. Every active request gets onError with the server's code "c", the
     * heartbeat and login-timeout messages are cancelled, and a single MSG_PUSH_ACK is scheduled
     * 10 ms after the suspension ends. Because the state is then 3, that heartbeat first starts a
     * new login and then restarts the heartbeat chain.
     */
    private void handleServerBusy(byte[] data) {
        setConnectionState(3);

        final String arg = new String(data, 2, data.length - 2);

        try {
            JSONObject rootObj = new JSONObject(arg);
            int msgID = rootObj.optInt("i", 0);
            // getInt throws when "t" or "c" is missing, so a malformed busy reply changes only the
            // connection state.
            final int retryAfterTime = rootObj.getInt("t");
            final int code = rootObj.getInt("c");

            // e.g. "t":30 sets the deadline 30000 ms ahead.
            suspendUntil = System.currentTimeMillis() + retryAfterTime * 1000;
            // notify internal errors
            for (String cmd : requestsByCmd.keySet()) {
                List<PushRequest> reqs = requestsByCmd.get(cmd);
                if (reqs != null && reqs.size() > 0) {
                    for (final PushRequest req : reqs) {
                        if (req.isCallbackOnMainThread()) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    req.getCallback().onError(req.getCommand(), code,
                                            "Server connection error， retry after " +
                                                    retryAfterTime);
                                }
                            });
                        } else {
                            req.getCallback().onError(req.getCommand(), code, "Server connection error， retry after " +
                                    retryAfterTime);
                        }
                    }
                }
            }

            workHandler.removeMessages(MSG_HEART_BEAT);
            workHandler.removeMessages(MSG_LOGIN_TIMEOUT);

            // suspending 结束后线上心跳即可
            workHandler.sendEmptyMessageDelayed(MSG_PUSH_ACK, retryAfterTime * 1000 + 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 20 batch: bytes 2-3 hold a value compared with the token hash, and bytes 4-7 the
     * batch id stored as ackBatchId. Each item is a 4-byte length followed by the item body, which
     * dispatchGroupItem parses, and all per-item statuses are acknowledged together in one group
     * ack.
     */
    private void handlePushBatch(byte[] data) {
        byte[] cmdsLength = new byte[2];
        System.arraycopy(data, 2, cmdsLength, 0, 2);
        char cmdLen = PushUtils.bytesToChar(cmdsLength);

        byte[] pushCount = new byte[4];
        System.arraycopy(data, 4, pushCount, 0, 4);
        ackBatchId = PushUtils.bytesToInt(pushCount);

        LongSparseArray<Integer> statusCodes = new LongSparseArray<>();
        // Items start at 12: 2 header bytes, 2 hash bytes, 4 batch-id bytes, and 4 bytes that are
        // not read here.
        int offset = 12;

        while (offset < data.length) {
            byte[] datalenBuf = new byte[4];
            System.arraycopy(data, offset, datalenBuf, 0, 4);
            int dataLen = PushUtils.bytesToInt(datalenBuf);

            offset += 4;

            long[] status = dispatchGroupItem(data, offset, cmdLen);

            if (status != null) {
                statusCodes.k(status[0], (int) status[1]);
            }

            // The length prefix counts only the item body, so the next item starts at offset + 4 +
            // dataLen; e.g. a 40-byte item whose prefix sits at 12 moves the cursor to 56.
            offset += dataLen;
        }

        sendGroupAck(statusCodes);
    }

    /**
     * Action 21 uses the same item layout as handlePushBatch, but items start at offset 8 and
     * ackBatchId is left unchanged.
     */
    private void handleAckBatch(byte[] data) {
        byte[] cmdsLength = new byte[2];
        System.arraycopy(data, 2, cmdsLength, 0, 2);
        char cmdLen = PushUtils.bytesToChar(cmdsLength);

        LongSparseArray<Integer> statusCodes = new LongSparseArray<>();
        int offset = 8;

        while (offset < data.length) {
            byte[] datalenBuf = new byte[4];
            System.arraycopy(data, offset, datalenBuf, 0, 4);
            int dataLen = PushUtils.bytesToInt(datalenBuf);

            offset += 4;

            long[] status = dispatchGroupItem(data, offset, cmdLen);

            if (status != null) {
                statusCodes.k(status[0], (int) status[1]);
            }

            offset += dataLen;
        }

        sendGroupAck(statusCodes);
    }

    /**
     * Action 8. Status "s" (1 when absent) of 0 marks the session logged in; -1 starts a new
     * login; -3 sets state 3, so the next heartbeat logs in again; any other value is only logged.
     */
    private void handleHeartbeatReply(byte[] data) {
        String arg = new String(data, 2, data.length - 2);


        try {
            JSONObject rootObj = new JSONObject(arg);
            int status = rootObj.optInt("s", 1);
            PushUtils.log(TAG, "receive heartbeat :" + arg);

            if (status != 0) {
                String message = rootObj.optString("errormsg");
                PushUtils.log(TAG, "heartbeat error code:" + status + " msg:" + message);

                if (status == -1) {
                    // 还未注册，重新注册
                    registerPushToken();
                } else if (status == -3) {
                    setConnectionState(3);
                }
            } else {
                setConnectionState(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 5 single push. After the 2-byte header come a 2-byte value compared with the token
     * hash, the 8-byte message id at 4, a command length byte at 12, the command from 13, 16
     * skipped bytes, a 2-byte payload length, the payload, and an optional route-token length byte
     * with its token. The outcome code (0 delivered, -1 no local request, -2 hash mismatch, -4
     * repeat, -7 route mismatch) goes back through sendPushFeedback.
     */
    private void handlePushMessage(byte[] data) {
        int errorCode = 0;

        byte[] cmdLengthBuf = new byte[2];
        System.arraycopy(data, 2, cmdLengthBuf, 0, 2);
        char cmdLength = PushUtils.bytesToChar(cmdLengthBuf);

        byte[] msgId = new byte[8];
        System.arraycopy(data, 4, msgId, 0, 8);
        long pushMsgId = PushUtils.bytesToLong(msgId);

        byte[] cmd;
        String subscribeCmd;

        int current = 12;

        int commandLength = data[current];
        cmd = new byte[commandLength];
        System.arraycopy(data, current + 1, cmd, 0, commandLength);
        subscribeCmd = new String(cmd);

        // 判断token是否相等
        if (cmdLength != PushUtils.tokenHash(pushToken)) {
            errorCode = -2;
            // 需要同步token，调用登陆
            registerPushToken();
        } else if (recentPushIds.contains(pushMsgId)) {
            errorCode = -4;
        } else {
            final List<PushRequest> tasks = requestsByCmd.get(subscribeCmd);
            if (tasks != null && tasks.size() > 0) {
                // 计算data长度
                current += 17 + commandLength;
                byte[] dataLen = new byte[2];
                System.arraycopy(data, current, dataLen, 0, 2);
                current += 2;
                char msgLength = PushUtils.bytesToChar(dataLen);
                final byte[] payload = new byte[msgLength];
                System.arraycopy(data, current, payload, 0, msgLength);

                try {
                    current += msgLength;
                    // Trailing bytes are optional: with none, or with a zero length byte, no route
                    // check runs, and a read past the end is caught and leaves errorCode
                    // unchanged.
                    if (data.length > current) {
                        int routeTokenLen = data[current];
                        if (routeTokenLen != 0) {
                            current++;
                            byte[] routeToken = new byte[routeTokenLen];
                            System.arraycopy(data, current, routeToken, 0, routeTokenLen);
                            // 判断路由token是否相同
                            if (!new String(routeToken).equals(this.routeToken)) {
                                errorCode = -7;
                            }
                        }
                    }
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }

                if (errorCode == 0) {
                    // 需要单次订阅的request
                    List<PushRequest> singleSubReqs = new ArrayList<>();

                    // push消息处理
                    DebugEventReporter.postEvent(DebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_RECEIVE_MSG);

                    for (final PushRequest req : tasks) {
                        if (req.isCallbackOnMainThread()) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    req.getCallback().onReceived(req.getCommand(), payload);
                                }
                            });
                        } else {
                            req.getCallback().onReceived(req.getCommand(), payload);
                        }

                        // Requests with a timeout are one-shot: after delivery their timeout
                        // message is removed and they are unsubscribed.
                        if (req.getTimeout() > 0) {
                            singleSubReqs.add(req);
                        }
                    }

                    // 单次订阅后进行取消订阅
                    for (PushRequest req : singleSubReqs) {
                        workHandler.removeMessages(MSG_ACK_TIMEOUT, req);
                        unsubscribe(req);
                    }

                    // Only delivered ids are recorded, so a rejected push can be delivered later
                    // without counting as a repeat.
                    recordPushId(pushMsgId);
                }
            } else {
                // 本地没有订阅，状态为未订阅
                errorCode = -1;
            }
        }

        PushUtils.log(TAG, "receive push message:" + pushMsgId + "  " + subscribeCmd +
                " status:" + errorCode + " time:" + System.currentTimeMillis() + " msg:" + new
                String(data));

        sendPushFeedback(pushMsgId, subscribeCmd, errorCode);
    }

    /**
     * Action 2 login reply. With "s" 0 it stores the token, takes the server's heartbeat interval
     * and timeout, sets state 2 and resends queued or failed commands as at most two batched
     * packets (one register, one unregister). It then corrects the network type if needed. On
     * failure the state becomes 3 for -3 and 0 otherwise, and the heartbeat chain restarts in
     * every parsed case.
     */
    private void handleRegisterTokenReply(byte[] data) {
        // The login timeout is cancelled before parsing, so even a reply that cannot be parsed
        // stops the timeout retry.
        workHandler.removeMessages(MSG_LOGIN_TIMEOUT);
        String arg = new String(data, 2, data.length - 2);
        int duration = (int) (System.currentTimeMillis() - registerStartTime);

        try {
            JSONObject rootObj = new JSONObject(arg);
            int status = rootObj.optInt("s", 1);

            if (status == 0) {
                pushToken = rootObj.optString("t");
                PushUtils.log(TAG, "register pushtoken success:" + pushToken);

                // apply writes in the background; later hash checks use the in-memory pushToken.
                prefs.edit().putString("spushtoken", pushToken).apply();

                heartbeatInterval = rootObj.optInt("h", 30) * 1000;

                long serverTime = rootObj.optLong("e");

                int timeout = rootObj.optInt("o", 30);
                registerTimeout = (timeout <= 0 ? 5 : timeout) * 1000;

                setConnectionState(2);
                // connection established,resend registerCommands
                Collection<CommandState> states = registerStates.values();

                StringBuilder registerCmds = new StringBuilder();
                StringBuilder unregisterCmds = new StringBuilder();

                boolean first = true;
                boolean unfirst = true;

                // Map iteration order is not fixed, so commands may be joined in any order; e.g. a
                // in WAIT_REGISTER, b in REGISTER_FAILED and c in UNREGISTER_FAILED give "a|b"
                // with action 1 and "c" with action 0.
                for (CommandState state : states) {
                    if (state.status == RegisterStatus.WAIT_REGISTER ||
                            state.status == RegisterStatus.REGISTER_FAILED) {

                        // Marking REGISTERING before sending stops subscribe from sending the same
                        // command again, since it skips REGISTERING states.
                        state.status = RegisterStatus.REGISTERING;
                        if (first) {
                            first = false;
                        } else {
                            registerCmds.append("|");
                        }
                        registerCmds.append(state.commandName);
                    }

                    if (state.status == RegisterStatus.WAIT_UNREGISTER || state.status ==
                            RegisterStatus.UNREGISTER_FAILED) {
                        state.status = RegisterStatus.UNREGISTERING;
                        if (unfirst) {
                            unfirst = false;
                        } else {
                            unregisterCmds.append("|");
                        }
                        unregisterCmds.append(state.commandName);
                    }
                }

                String registerCmd = registerCmds.toString();
                if (!TextUtils.isEmpty(registerCmd)) {
                    sendRegisterCommand(registerCmd, 1);
                }

                String unregisterCmd = unregisterCmds.toString();
                if (!TextUtils.isEmpty(unregisterCmd)) {
                    sendRegisterCommand(unregisterCmd, 0);
                }

                // 记录上报
                PushUtils.report("sharkpush/login", 200, duration);

                // 如果一次网络切换，网络状态变化在token请求后完成，在这里予以修正
                if (networkType != reportedNetworkType) {
                    sendNetworkType();
                }

                // 设置心跳为登陆成功后得心跳
                workHandler.removeMessages(MSG_HEART_BEAT);
                workHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, heartbeatInterval);
            } else {
                // 注册失败，更新状态
                if (status == -3) {
                    setConnectionState(3);
                } else {
                    setConnectionState(0);
                }

                String message = rootObj.optString("e");
                PushUtils.log(TAG, "register pushtoken error:" + message);
                // 记录上报
                PushUtils.reportDetail("sharkpush/login", status -
                        100, "error:" + message, duration);

                // 设置次次心跳的时间点
                workHandler.removeMessages(MSG_HEART_BEAT);
                workHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, heartbeatInterval);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            PushUtils.reportDetail("sharkpush/login", -100, "error:" +
                    stackTraceOf(e), duration);
        }

        //登陆状态改变，发送消息给性能监控
        DebugEventReporter.postEventWithValue(DebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_LOGIN_STATUS_CHANGE,
                connectionState.get());
    }

    /**
     * Action 4. The reply's "i" selects the pending task, and with no task (already timed out or
     * an unknown id) the reply is ignored. "s" applies to the whole batch; on 0 each command's own
     * result is read from the object under "c", where a missing entry reads as -9 and counts as a
     * failure.
     */
    private void handleRegisterReply(byte[] data) {
        String arg = new String(data, 2, data.length - 2);

        try {
            JSONObject rootObj = new JSONObject(arg);
            int id = rootObj.optInt("i");

            String statusArr = rootObj.optString("c", "{}");

            JSONObject commandStatusObj = new JSONObject(statusArr);

            RegisterTimeoutTask task = pendingCommands.remove(id);

            if (task != null) {
                // The reported code is 200 on success and status - 100 otherwise, e.g. -5 gives
                // -105.
                int duration = (int) (System.currentTimeMillis() - task.sendTime);
                workHandler.removeCallbacks(task);

                int status = rootObj.optInt("s", 1);
                PushUtils.reportDetail("sharkpush/register", status == 0 ? 200 :
                        status - 100, status == 0 ? "command:" + task
                        .command + " action:" + task.action : "command:" + task.command + " action:" + task.action + " error:" + rootObj.optString
                        ("e"), duration);
                String[] cmds = task.command.split("\\|");
                // Register results touch only commands that are not on the unregister path, so an
                // unsubscribe made while the register was in flight is not undone.
                if (task.action == 1) {
                    PushUtils.log(TAG, "register command:" + task.command + "  " +
                            "statuscode:" + status);
                    for (String command : cmds) {
                        CommandState state = registerStates.get(command);
                        if (state != null) {
                            if (!state.isUnregistering()) {
                                if (status == 0) {
                                    setConnectionState(2);

                                    int commandStatus = commandStatusObj.optInt(command, -9);
                                    if (commandStatus == 0) {
                                        state.status = RegisterStatus.REGISTER_SUCCESS;
                                    } else {
                                        // 更新命令注册状态：注册失败
                                        state.status = RegisterStatus.REGISTER_FAILED;

                                        // 注册失败，通知request
                                        failPendingRequests(command, -1001, "register push failed: code:" +
                                                commandStatus);
                                    }
                                } else if (status == -1) {
                                    // 更新命令注册状态：注册失败
                                    state.status = RegisterStatus.REGISTER_FAILED;

                                    // 还未注册，重新注册
                                    registerPushToken();
                                } else if (status == -2) {
                                    // 更新命令注册状态：注册失败
                                    state.status = RegisterStatus.REGISTER_FAILED;

                                    // TOKEN ERROR，重新注册
                                    registerPushToken();

                                    // no need to notify error
                                } else if (status == -3) {
                                    // 更新命令注册状态：注册失败
                                    state.status = RegisterStatus.REGISTER_FAILED;

                                    // State 3 makes the next heartbeat start a new login before it
                                    // is sent.
                                    setConnectionState(3);
                                    failPendingRequests(command, -1003,
                                            "Server connection unknown error, retrying");
                                } else if (status == -5) {
                                    // 更新命令注册状态：注册失败
                                    state.status = RegisterStatus.REGISTER_FAILED;
                                    String message = rootObj.optString("e");
                                    failPendingRequests(command, -1001, "register push failed:" + message);
                                } else {
                                    // 更新命令注册状态：注册失败
                                    state.status = RegisterStatus.REGISTER_FAILED;

                                    String message = "Unknown error, retrying";
                                    failPendingRequests(command, -1004, message);
                                }
                            }
                        }
                    }
                } else {
                    // Logged before the status is checked; the outcome of each command is decided
                    // below.
                    PushUtils.log(TAG, "unregister command success:" + task.command);

                    for (String command : cmds) {
                        CommandState state = registerStates.get(command);
                        if (state != null) {
                            if (state.isUnregistering()) {
                                if (status == 0) {
                                    setConnectionState(2);

                                    int commandStatus = commandStatusObj.optInt(command, -9);
                                    if (commandStatus == 0) {
                                        // A confirmed unregister drops the state entirely, so a
                                        // later subscribe starts with a fresh CommandState.
                                        registerStates.remove(command);
                                    } else {
                                        state.status = RegisterStatus.UNREGISTER_FAILED;
                                    }
                                } else if (status == -1) {
                                    state.status = RegisterStatus.UNREGISTER_FAILED;

                                    // 还未注册，重新注册
                                    registerPushToken();
                                } else if (status == -2) {
                                    state.status = RegisterStatus.UNREGISTER_FAILED;

                                    // token error
                                    registerPushToken();
                                } else if (status == -3) {
                                    // 更新命令注册状态：注册失败
                                    state.status = RegisterStatus.UNREGISTER_FAILED;
                                    setConnectionState(3);
                                } else if (status == -4) {
                                    state.status = RegisterStatus.UNREGISTER_FAILED;
                                } else {
                                    // 更新命令注册状态：注册失败
                                    state.status = RegisterStatus.UNREGISTER_FAILED;
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PushUtils.reportDetail("sharkpush/register", -100, stackTraceOf(e), 0);
        }
    }

    /**
     * Action 9 probe: its "i" is echoed back as action 10 through replyServerSniffing, unless
     * suspended.
     */
    private void handleServerSniffing(byte[] data) {
        String arg = new String(data, 2, data.length - 2);
        PushUtils.log(TAG, "receive server sniffing :" + arg);

        try {
            JSONObject rootObj = new JSONObject(arg);
            int id = rootObj.optInt("i");

            // 回复
            replyServerSniffing(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 6 acknowledgement for one push, carrying the message id, the command and the status
     * chosen in handlePushMessage.
     */
    private void sendPushFeedback(long pushMsgId, String pushCmd, int status) {
        if (isSuspended()) {
            return;
        }
        PushUtils.log(TAG, "pushFeedback cmd: " + pushCmd + "  pushMsgId: " + pushMsgId);
        JSONObject root = new JSONObject();
        try {
            root.put("p", pushMsgId);
            root.put("c", pushCmd);
            root.put("s", status);

            sendPacket((byte) 6, root.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 22 acknowledgement for batch items: no JSON, just 9 bytes per entry, so 3 entries
     * make 27 bytes. It does not consult isSuspended.
     */
    private void sendGroupAck(LongSparseArray<Integer> feedbackList) {
        // 1次push ack数据需要的空间：
        // sizeof(PushMessageId) + sizeof(status)：8 + 1 = 9
        int len = feedbackList.size() * 9;
        byte[] payload = new byte[len];

        int position = 0;
        for (int i = 0; i < feedbackList.size(); i++) {
            // push message id
            long pushMsgId = feedbackList.keyAt(i);
            // The 8-byte id comes first, then the status narrowed to one byte, e.g. -4 is stored
            // as 0xFC.
            System.arraycopy(PushUtils.longToBytes(pushMsgId), 0, payload, position, 8);
            position += 8;

            // status
            System.arraycopy(new byte[]{feedbackList.get(pushMsgId).byteValue()}, 0, payload,
                    position, 1);
            position += 1;
        }

        sendPacket((byte) 22, payload);

        PushUtils.log(TAG, "send group ack");
    }

    /**
     * Byte 1 of an inbound packet selects the handler. Packets shorter than 2 bytes are dropped,
     * unknown actions are logged, and handler exceptions are caught here so one bad packet does
     * not reach the MessageBus listener.
     */
    private void dispatchPacket(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        try {
            byte action = data[1];
            switch (action) {
                case 2:
                    handleRegisterTokenReply(data);
                    break;
                case 8:
                    handleHeartbeatReply(data);
                    break;
                case 4:
                    handleRegisterReply(data);
                    break;
                case 5:
                    handlePushMessage(data);
                    break;
                case 9:
                    handleServerSniffing(data);
                    break;
                case 14:
                    onActivityStatus(data);
                    break;
                case 15:
                    handleServerBusy(data);
                    break;
                case 20:
                    handlePushBatch(data);
                    break;
                case 21:
                    handleAckBatch(data);
                    break;
                default: {
                    PushUtils.log(TAG, "unknown cmd:" + action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends action 3 with a fresh request id, the "|"-joined commands, the action and ackBatchId.
     * The task is stored before the packet is posted, so a quick reply can find it, and its
     * timeout is posted after the packet.
     */
    private void sendRegisterCommand(String command, int action) {

        if (isSuspended()) {
            return;
        }

        PushUtils.log(TAG, "registerPushCmd  cmd:" + command + "  action:" + action);
        RegisterTimeoutTask task = new RegisterTimeoutTask(command, PushUtils.nextRequestId(), action);
        pendingCommands.put(task.id, task);

        // 生成data的json内容
        JSONObject root = new JSONObject();
        try {
            root.put("i", task.id);
            root.put("a", action);
            root.put("c", command);
            root.put("b", ackBatchId);
            // 发送注册命令
            sendPacket((byte) 3, root.toString().getBytes());

            // 设置超时任务
            workHandler.postDelayed(task, registerTimeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the error to every request of the command, then removes the one-shot requests
     * (timeout > 0); if none remain, the command's state is dropped so a later subscribe registers
     * it again.
     */
    private void failPendingRequests(String command, final int errorCode, final String message) {

        List<PushRequest> reqs = requestsByCmd.get(command);

        if (reqs != null && reqs.size() > 0) {
            List<PushRequest> singleRequests = new ArrayList<>();
            for (final PushRequest req : reqs) {
                if (req.getTimeout() > 0) {
                    singleRequests.add(req);
                }

                if (req.isCallbackOnMainThread()) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            req.getCallback().onError(req.getCommand(), errorCode, message);
                        }
                    });
                } else {
                    req.getCallback().onError(req.getCommand(), errorCode, message);
                }
            }

            for (PushRequest s : singleRequests) {
                reqs.remove(s);
            }

            if (reqs.isEmpty()) {
                registerStates.remove(command);
            }
        }
    }

    /**
     * Set when a login is sent; the login timeout and the reply reports measure their duration
     * from it.
     */
    private long registerStartTime;

    /**
     * Sends the action 1 login. It returns early while suspended, while the union id is empty or
     * while state is 1, so only one login is pending until its reply or MSG_LOGIN_TIMEOUT moves
     * the state on. Registration states are reset first so the reply handler resends them.
     */
    private synchronized void registerPushToken() {
        if (isSuspended()) {
            return;
        }

        if (TextUtils.isEmpty(unionId)) {
            PushUtils.log(TAG, "registerPushToken  unionid is empty!!");
            return;
        }

        if (getConnectionState() == 1) {
            return;
        }

        // 重置注册状态
        refreshRegisterStates();

        registerStartTime = System.currentTimeMillis();
        PushUtils.log(TAG, "start registerPushToken.");

        // Created on the first login and reused afterwards; it supplies the network name sent as
        // "n".
        if (networkInfo == null) {
            networkInfo = new NetworkInfoHelper(AppInfo2.getContext());
        }

        // 生成data的json内容
        JSONObject root = new JSONObject();
        try {
            root.putOpt("i", PushUtils.nextRequestId());
            root.putOpt("v", "6.0");
            // "t" is omitted while no token is stored, e.g. on the first run.
            if (!TextUtils.isEmpty(pushToken)) {
                root.putOpt("t", pushToken);
            }
            // Recording the announced type here lets the login reply detect a network change that
            // arrived while the login was pending.
            reportedNetworkType = networkType;
            root.putOpt("f", reportedNetworkType == 10001 ? 1 : 0);
            root.putOpt("p", AppInfo2.getDpid());
            root.putOpt("u", unionId);
            root.putOpt("n", networkInfo.getNetworkName());
            root.putOpt("o", 1);
            root.putOpt("a", AppInfo2.getAppVersion());

            if (routeMode != 1 && routeMode != 2) {
                root.putOpt("r", defaultRoute);
            } else {
                root.putOpt("r", routeToken);
            }

            if (routeMode != 0) {
                root.put("y", routeMode);
            }
            PushUtils.log("sp_token", root.toString());
            // 发送注册命令
            sendPacket((byte) 1, root.toString().getBytes());


            // 设置请求中
            setConnectionState(1);

            //登陆状态改变，发送消息给性能监控
            DebugEventReporter.postEventWithValue(DebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_LOGIN_STATUS_CHANGE,
                    connectionState.get());

            // 设置超时任务
            workHandler.removeMessages(MSG_LOGIN_TIMEOUT);
            // If no reply arrives within registerTimeout (30 s by default), MSG_LOGIN_TIMEOUT sets
            // state 0 and retries while the tunnel is ready and not suspended.
            workHandler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, registerTimeout);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private NetworkInfoHelper networkInfo;

    private void replyServerSniffing(int id) {
        if (isSuspended()) {
            return;
        }

        PushUtils.log(TAG, "replyServerSniffing  id" + id);
        JSONObject root = new JSONObject();
        try {
            root.put("i", id);
            sendPacket((byte) 10, root.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each command to a waiting state based on its first non-null request: a permanent
     * request gives REGISTER_SUCCESS, a command on the unregister path gives WAIT_UNREGISTER, and
     * any other gives WAIT_REGISTER. Commands with no request list keep their state.
     */
    private void refreshRegisterStates() {
        for (CommandState states : registerStates.values()) {
            List<PushRequest> requests = requestsByCmd.get(states.commandName);
            if (requests != null) {
                for (PushRequest request : requests) {
                    if (request == null) {
                        continue;
                    }
                    states.status = request.isPermanent() ? RegisterStatus.REGISTER_SUCCESS :
                            (states.isUnregistering()
                                    ? RegisterStatus.WAIT_UNREGISTER :
                                    RegisterStatus.WAIT_REGISTER);
                    break;
                }
            }
        }
    }

    /**
     * Runs inline when already on the main thread and posts otherwise, so a main-thread callback
     * may run after the calling handler has returned.
     */
    private void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /**
     * Action 13: "c" is 1 for 10001 and 0 for any other type; reportedNetworkType is updated only
     * after the packet is posted.
     */
    private void sendNetworkType() {

        if (isSuspended()) {
            return;
        }

        try {
            JSONObject root = new JSONObject();
            root.put("i", PushUtils.nextRequestId());
            root.put("c", networkType == 10001 ? 1 : 0);
            root.put("f", 1);
            root.put("u", unionId);
            sendPacket((byte) 13, root.toString().getBytes());

            reportedNetworkType = networkType;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 暴露一个接口监听连接状态变化
    private void setConnectionState(int state) {
        // The listener hears only real changes, e.g. two calls with 2 in a row notify it once.
        if (connectionState.get() != state) {
            connectionState.set(state);
            if (statusListener != null) {
                statusListener.onStatusChanged(state);
            }
        }
    }

    private int getConnectionState() {
        return connectionState.get();
    }

    /**
     * Frames data as [6, action, payload...] and posts it with what 150 and arg1 13579; e.g. 20
     * bytes of JSON give a 22-byte packet, and null data gives a 2-byte packet.
     */
    private void sendPacket(final byte action, final byte[] data) {
        int packageLen = 2;

        if (data != null) {
            packageLen += data.length;
        }


        byte[] packet = new byte[packageLen];
        packet[0] = 6;
        packet[1] = action;
        if (data != null) {
            System.arraycopy(data, 0, packet, 2, data.length);
        }

        Message msg = new Message();
        msg.what = 150;
        msg.obj = packet;
        //validate tunnel
        msg.arg1 = 13579;
        MessageBus.getInstance().post(msg);
    }

    /**
     * Keeps the newest 50 ids by dropping the oldest before adding when the queue is full.
     */
    private void recordPushId(long pushId) {
        if (recentPushIds.size() >= MAX_PUSH_ID) {
            recentPushIds.poll();
        }

        recentPushIds.offer(pushId);
    }

    /**
     * Posts only on network 10001, or 10002 with mobile network allowed; on any other type the
     * call does nothing.
     */
    private synchronized void requestLogin() {
        if (10001 == networkType || (10002 == networkType && !ConfigManager.getInstance().isMobileNetworkDisabled())) {
            // 通知tunnel打开长连接
            Message msg = new Message();
            msg.what = ACTION_LOG_IN;
            //validate tunnel
            msg.arg1 = 13579;
            MessageBus.getInstance().post(msg);
        }
    }

    /**
     * Parses one batch item at offset: 8-byte id, command length byte, command, 16 skipped bytes,
     * 4-byte payload length, payload. It applies the same hash, repeat and subscription checks as
     * handlePushMessage and returns {id, status}, or null when data is empty or offset is not
     * positive.
     */
    private long[] dispatchGroupItem(byte[] data, int offset, int cmdLen) {
        long[] status = null;

        if (data.length > 0 && (offset > 0)) {
            byte[] msgId = new byte[8];
            System.arraycopy(data, offset, msgId, 0, 8);
            long pushMsgId = PushUtils.bytesToLong(msgId);

            byte[] cmd;
            String subscribeCmd;

            int current = offset + 8;

            int commandLength = data[current];
            cmd = new byte[commandLength];
            System.arraycopy(data, current + 1, cmd, 0, commandLength);
            subscribeCmd = new String(cmd);

            int errorCode = 0;

            // 判断token是否相等
            if (cmdLen != PushUtils.tokenHash(pushToken)) {
                errorCode = -2;
                // 需要同步token，调用登陆
                registerPushToken();
            } else if (recentPushIds.contains(pushMsgId)) {
                errorCode = -4;
            } else {
                final List<PushRequest> tasks = requestsByCmd.get(subscribeCmd);
                if (tasks != null && tasks.size() > 0) {
                    // 计算data长度
                    byte[] datalenBuf = new byte[4];
                    // e.g. an item at offset 16 with a 3-byte command has the command at 25-27,
                    // the payload length at 44 and the payload from 48.
                    System.arraycopy(data, current + 1 + commandLength + 8 + 8, datalenBuf, 0, 4);
                    int dataLen = PushUtils.bytesToInt(datalenBuf);
                    final byte[] payload = new byte[dataLen];
                    System.arraycopy(data, current + 1 + commandLength + 8 + 8 + 4, payload, 0,
                            dataLen);

                    // 需要单次订阅的request
                    List<PushRequest> singleSubReqs = new ArrayList<>();

                    // push消息处理
                    DebugEventReporter.postEvent(DebugEventCode.NV_SHARK_PUSH_DEBUG_EVENT_CODE_RECEIVE_MSG);

                    for (final PushRequest req : tasks) {
                        if (req.isCallbackOnMainThread()) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    req.getCallback().onReceived(req.getCommand(), payload);
                                }
                            });
                        } else {
                            req.getCallback().onReceived(req.getCommand(), payload);
                        }

                        if (req.getTimeout() > 0) {
                            singleSubReqs.add(req);
                        }
                    }

                    // 单次订阅后进行取消订阅
                    for (PushRequest req : singleSubReqs) {
                        unsubscribe(req);
                    }

                    recordPushId(pushMsgId);
                } else {
                    // 本地没有订阅，状态为未订阅
                    errorCode = -1;
                }
            }

            // The status is widened to long so that the id and the code fit in one array.
            status = new long[]{pushMsgId, errorCode};

            PushUtils.log(TAG, "receive push message:" + pushMsgId + "  " + subscribeCmd +
                    " status:" + errorCode + " " +
                    "time:" + System.currentTimeMillis() + " msg:" + new String
                    (data));
        }

        return status;
    }

    /**
     * Full stack trace as text, used in reportDetail messages.
     */
    private String stackTraceOf(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            e.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }


    //--------------------------暴露出去的API------------------------------//

    public boolean isConnected() {
        // True only in state 2.
        return getConnectionState() == 2;
    }

    /**
     * Adds a request and starts registering its command. It returns false when suspended, after
     * calling onError -1003 on the caller's thread, and false when the command already has an
     * active request; otherwise it returns true.
     */
    public boolean subscribe(PushRequest request) {

        if (isSuspended()) {
            request.getCallback().onError(request.getCommand(), -1003,
                    "Server connection " + "error");
            return false;
        }

        List<PushRequest> requests = requestsByCmd.get(request.getCommand());
        if (requests != null && requests.size() > 0) {
            return false;
        }

        if (requests == null) {
            requests = new ArrayList<>();
            requestsByCmd.put(request.getCommand(), requests);
        }

        requests.add(request);

        // A positive timeout makes the request one-shot: it ends at its first push, or when
        // MSG_ACK_TIMEOUT delivers -1002.
        if (request.getTimeout() > 0) {
            workHandler.sendMessageDelayed(workHandler.obtainMessage(MSG_ACK_TIMEOUT, request),
                    request.getTimeout());
        }

        // An existing state is reused, e.g. one still unregistering. A permanent request starts as
        // REGISTER_SUCCESS and so never sends a register command.
        CommandState command = registerStates.get(request.getCommand());
        if (command == null) {
            command = new CommandState();
            command.commandName = request.getCommand();
            command.status = request.isPermanent() ? RegisterStatus.REGISTER_SUCCESS :
                    RegisterStatus.WAIT_REGISTER;
            registerStates.put(request.getCommand(), command);
        }

        if (command.status != RegisterStatus.REGISTER_SUCCESS && command.status !=
                RegisterStatus.REGISTERING) {
            // The login reply later sends all WAIT_REGISTER commands together, so queuing here
            // loses nothing while not logged in.
            if (getConnectionState() == 2) {//已经登陆连接成功
                command.status = RegisterStatus.REGISTERING;
                sendRegisterCommand(request.getCommand(), 1);
            } else {//还没有连接，通过连接，发送信息连接，连通后再注册
                command.status = RegisterStatus.WAIT_REGISTER;
                requestLogin();
            }
        }

        return true;
    }

    /**
     * A single listener, replaced on each call, that receives only state changes.
     */
    void setStatusListener(PushStatusListener listener) {

        this.statusListener = listener;
    }

    /**
     * Removes the request. When it is the command's only one, a registered or pending-unregister
     * command is unregistered now if logged in, or queued as WAIT_UNREGISTER; a command not yet
     * registered just drops its state.
     */
    public void unsubscribe(PushRequest request) {

        // 无限期的请求不需要取消订阅
        if (request.isPermanent()) {
            return;
        }

        List<PushRequest> reqs = requestsByCmd.get(request.getCommand());
        if (reqs != null) {
            // This test runs before removal, so "only one" means the list holds exactly this
            // request.
            if (reqs.isEmpty() || (reqs.size() == 1 && reqs.get(0) == request)) {
                if (registerStates.containsKey(request.getCommand())) {
                    CommandState state = registerStates.get(request.getCommand());
                    if (state.status == RegisterStatus.REGISTER_SUCCESS ||
                            state.status == RegisterStatus.WAIT_UNREGISTER ||
                            state.status == RegisterStatus.UNREGISTER_FAILED) {
                        if (getConnectionState() == 2) {
                            state.status = RegisterStatus.UNREGISTERING;
                            sendRegisterCommand(request.getCommand(), 0);
                        } else {
                            state.status = RegisterStatus.WAIT_UNREGISTER;
                            requestLogin();
                        }
                    } else {
                        registerStates.remove(request.getCommand());
                    }
                }
            }

            reqs.remove(request);
            if (reqs.isEmpty()) {
                requestsByCmd.remove(request.getCommand());
            }
        }
    }

    /**
     * Ignores empty or unchanged ids; a new id starts a fresh login, which still returns early if
     * one is already pending.
     */
    void updateUnionId(String unionId) {
        if (!TextUtils.isEmpty(unionId) && !unionId.equals(this.unionId)) {
            PushUtils.log(TAG, "update unionid:" + unionId);
            this.unionId = unionId;
            registerPushToken();
        }
    }
}
