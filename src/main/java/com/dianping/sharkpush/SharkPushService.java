/*
 * Keeps a push subscription session alive over a tunnel that it talks to only through the RxBus.
 * It logs in with a stored token, registers and unregisters command names for listeners, receives
 * push frames, and answers heartbeats and server probes. Outgoing frames are built by writeBytes
 * and posted on the bus; incoming frames arrive on the bus and readBytes routes each one by its
 * second byte to a reply handler that updates shared state. That state is tunnelStatus (0 idle, 1
 * login sent, 2 logged in, 3 set by -3 replies and by degrade), the per-command status map, the
 * listener lists and the in-flight register commands keyed by request id. A login must reach
 * tunnelStatus 2 before commands are registered; until then they wait in WAIT states, and the
 * login reply sends them.
 */
package com.dianping.sharkpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dianping.networklog.NetWorkLog;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NVGlobalConfig;
import com.dianping.nvnetwork.util.Daemon;
import com.dianping.nvnetwork.util.Log;
import com.dianping.nvnetwork.util.NetworkInfoHelper;
import com.dianping.nvnetwork.util.RxBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SharkPushService {

    /**
     * Every bus message this class reads or posts carries this value in arg1; the subscriber
     * ignores any message without it.
     */
    private static final int CHECK_CODE = 13579;
    private static final String VERSION = "2.0";
    private static final String TAG = "sharkpush";
    /**
     * Posted on the bus as message.what by checkConnection while the app is in the foreground and
     * the tunnel is down.
     */
    private static final int CODE_CHECK_CONNECTION = 20000;
    /**
     * Handler message codes. The heartbeat timer, the login timeout, the reconnect backoff, the
     * forced heartbeat after a degrade and the per-request push timeouts all share the single
     * handler below.
     */
    private static final int CODE_HANDLER_PUSH_TIMEOUT = 1000;
    private static final int CODE_HANDLER_LOGIN_TIMEOUT = 1002;
    private static final int CODE_HANDLER_HEARTBEAT = 1003;
    private static final int CODE_HANDLER_CHECK_CONNECT = 1004;
    private static final int CODE_HANDLER_FORCE_HEARTBEAT = 1005;
    /**
     * Incoming bus message codes. The foreground, background and neither codes double as the
     * values stored in clientGround and serviceGround.
     */
    private static final int CODE_TUNNEL_READY = 10000;
    private static final int CODE_TUNNEL_FOREGROUND = 10001;
    private static final int CODE_TUNNEL_BACKGROUND = 10002;
    private static final int CODE_TUNNEL_NONEGROUND = 10003;
    private static final int CODE_TUNNEL_BROKE = -10000;
    /**
     * Codes passed to listener onError callbacks. A degrade frame passes its own code from the
     * server instead.
     */
    private static final int ERROR_CODE_REGISTER_FAILED_COMMAND_NOT_SUPPORT = -1001;
    private static final int ERROR_CODE_PUSH_TIMEOUT = -1002;
    private static final int ERROR_CODE_SERVER_ERROR = -1003;
    private static final int ERROR_CODE_UNKNOW_ERROR = -1004;
    /**
     * In milliseconds. It is used for both the login reply timeout and each register or unregister
     * reply timeout. A successful login replaces it with the server's "o" value in seconds.
     */
    private int timeout = 30000;// default 30s
    /**
     * Period of the heartbeat timer in milliseconds. It is replaced by the server's "h" value in
     * seconds after a successful login.
     */
    private int time_heart_beat = 300000; // default 5min
    /**
     * Set each time a login frame is sent. Login replies and login timeouts report their response
     * time against it.
     */
    private long registerPushTokenStartTime;

    /**
     * Created lazily on the first login, because it is only needed for the network type field.
     */
    private NetworkInfoHelper networkInfoHelper;
    private SharedPreferences sharedPreferences;
    /**
     * The token returned by the last successful login, also persisted in preferences. Incoming
     * pushes are checked against its 16-bit hash.
     */
    private String spushtoken;
    private String unionid;
    /**
     * Tracks the tunnel's own ready and broke events. It is separate from tunnelStatus, which
     * tracks the login on top of the tunnel.
     */
    private boolean isTunnelReady;

    //running register command which sent but not response
    private ConcurrentHashMap<Integer, RegisterCommandRequest> runningRequests = new ConcurrentHashMap<>();

    //现有tunnel状态
    private int tunnelStatus = 0; //0:初始；1:待验证；2:鉴权成功
    // 10001:前台；10002:后台；10003:无前后台状态
    private static int clientGround = 10003;
    /**
     * The ground state last sent to the server, either in the login frame or by
     * sendActivityStatus. When it differs from clientGround after a login, the client state is
     * sent again.
     */
    private static int serviceGround = 10003;

    //message id queue cache
    private final ArrayBlockingQueue<Long> pushMessageIds = new ArrayBlockingQueue<>(50);

    //register command callback
    private ConcurrentHashMap<String, List<SharkPushRequest>> registerCommandSessions
            = new ConcurrentHashMap<>();

    //push command status.
    private ConcurrentHashMap<String, PushCommandStatus> pushCommandStatus
            = new ConcurrentHashMap<>();

    /**
     * Epoch time in milliseconds until which isDegrade holds and outgoing frames are suppressed. A
     * value of 0 means no server-imposed pause.
     */
    private long degradeTime = 0;
    /**
     * Volatile so that the double-checked lazy creation in instance() publishes a fully built
     * object.
     */
    private static volatile SharkPushService instance = null;

    private SharkPushService() {
        // The token survives restarts, so the first login after a restart can present the previous
        // token in its "t" field.
        sharedPreferences = NVGlobal.context().getSharedPreferences("shark_push", Context.MODE_PRIVATE);
        spushtoken = sharedPreferences.getString("spushtoken", "");
        unionid = NVGlobal.unionid();
        // Captured before subscribing. A ready event that arrives later is still handled by the
        // subscriber below.
        isTunnelReady = SharkPush.tunnelStatus() == CODE_TUNNEL_READY;

        // Tunnel events and incoming frames are handled on the io scheduler, which is a different
        // thread from the handler's Daemon looper. onBackpressureBuffer keeps bursts of events
        // queued rather than dropped.
        RxBus.getDefault().toObserverable(Message.class)
                .onBackpressureBuffer()
                .observeOn(Schedulers.io()).subscribe(new Action1<Message>() {
            @Override
            public void call(Message message) {
                int code = message.what;
                // Outgoing frames that writeBytes posts on the same bus carry what 150. That value
                // matches none of the branches below, so this subscriber skips them.
                if (message.arg1 == CHECK_CODE) {
                    if (code == CODE_TUNNEL_READY) {
                        // A ready event while already ready is only reported with code 201. The
                        // login still runs, and registerPushToken itself skips it if a login is
                        // already in flight.
                        if(isTunnelReady){
                            logcat("sharkpush/tunnelalready", 201, 0);
                        }
                        log(TAG, "tunnel ready");
                        isTunnelReady = true;
                        registerPushToken();
                        // The tunnel is up, so the reconnect backoff loop is no longer needed.
                        handler.removeMessages(CODE_HANDLER_CHECK_CONNECT);
                    } else if (code == CODE_TUNNEL_BROKE) {
                        // Only a transition from ready does the work here. Command statuses are
                        // moved back to WAIT states so that the next login resends them, and the
                        // backoff restarts from its first step.
                        if (isTunnelReady) {
                            log(TAG, "tunnel broke.");
                            isTunnelReady = false;
                            resetCommandStatus();
                            handler.removeMessages(CODE_HANDLER_CHECK_CONNECT);
                            handler.sendMessage(handler.obtainMessage(
                                    CODE_HANDLER_CHECK_CONNECT, 0, 1));
                        }
                        // These resets happen even when the tunnel was not ready. The next login
                        // then counts as a fresh one and resends the ground state.
                        serviceGround = CODE_TUNNEL_NONEGROUND;
                        tunnelStatus = 0;
                    } else if (code == 151) {
                        byte[] data = (byte[]) message.obj;
                        try{
                            readBytes(data);
                        }catch (Exception e){
                            log(TAG, "read bytes error:" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else if (code == CODE_TUNNEL_BACKGROUND) {
                        // A ground change is sent right away only when logged in. Otherwise the
                        // next login frame carries it through its "f" field.
                        if(clientGround != CODE_TUNNEL_BACKGROUND){
                            clientGround = CODE_TUNNEL_BACKGROUND;
                            if(tunnelStatus == 2){
                                sendActivityStatus();
                            }
                        }
                    } else if (code == CODE_TUNNEL_FOREGROUND) {
                        if(clientGround != CODE_TUNNEL_FOREGROUND){
                            clientGround = CODE_TUNNEL_FOREGROUND;
                            if(tunnelStatus == 2){
                                sendActivityStatus();
                            }
                        }
                    }
                } else {
                    log(TAG, "unknown type.");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });

        // Only once frames from the tunnel are being read, since the login reply can arrive at
        // once. If the tunnel is already up, log in now. Otherwise start the reconnect backoff at
        // (0, 1), which is a 1 s first delay.
        if(isTunnelReady){
            registerPushToken();
            logcat("sharkpush/tunnelalready", 200, 0);
        }else{
            // The first backoff message is sent without delay. The handler then schedules each
            // later retry itself.
            handler.sendMessage(handler.obtainMessage(CODE_HANDLER_CHECK_CONNECT, 0, 1));
        }

        // A connectivity change restarts the reconnect backoff. A failure to register the receiver
        // is only printed.
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            NetworkChangeReceive networkReceive = new NetworkChangeReceive();

            NVGlobal.context().registerReceiver(networkReceive, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the periodic heartbeat timer. It reschedules itself on every tick, but it only
        // sends a frame while logged in.
        handler.sendEmptyMessageDelayed(CODE_HANDLER_HEARTBEAT, time_heart_beat);
    }

    /**
     * Sends the app's ground state as frame type 13. The "c" field is 1 for foreground and 0 for
     * any other state. Recording serviceGround afterwards lets onReceivePushToken tell whether the
     * server already has the current state.
     */
    private void sendActivityStatus(){
        if(!isDegrade()){
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("i", PushUtils.generateRequestId());
                int activity = 0;
                if(clientGround == CODE_TUNNEL_FOREGROUND){
                    activity = 1;
                }else if(clientGround == CODE_TUNNEL_BACKGROUND){
                    activity = 0;
                }
                jsonObj.put("c", activity);
                jsonObj.put("f", 1);
                writeBytes((byte) 13, jsonObj.toString().getBytes());
                serviceGround = clientGround;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves each command that still has listeners back to a WAIT state after a login restart or a
     * broken tunnel. The choice is made from the first listener only: a global command becomes
     * REGISTER_SUCCESS so it is never sent, a command already on the unregister path becomes
     * WAIT_UNREGISTER, and any other becomes WAIT_REGISTER. Commands without a listener list are
     * left unchanged.
     */
    private void resetCommandStatus() {
        for (PushCommandStatus status : pushCommandStatus.values()) {
            List<SharkPushRequest> requests = registerCommandSessions.get(status.cmd);
            if (requests == null) {
                continue;
            }
            for (SharkPushRequest req : requests) {
                if (req.globalCmd()) {
                    status.status = Status.REGISTER_SUCCESS;
                } else if (status.isWaitUnRegister()) {
                    status.status = Status.WAIT_UNREGISTER;
                } else {
                    status.status = Status.WAIT_REGISTER;
                }
                break;
            }
        }
    }

    /**
     * Synchronized because the bus subscriber, the handler thread and callers of updateUnionid can
     * all trigger a login. The checks below skip the login while degraded, while there is no
     * unionid, or while a login is already waiting for its reply.
     */
    private synchronized void registerPushToken() {
        if (isDegrade()) {
            return;
        }
        if(TextUtils.isEmpty(unionid)) {
            log(TAG, "%%%%registerPushToken  unionid is empty!!%%%%");
            return;
        }
        if(tunnelStatus == 1){
            return;
        }
        // The statuses are reset before the login frame goes out, so that the reply handler finds
        // every pending command in a WAIT state and sends it again.
        resetCommandStatus();
        registerPushTokenStartTime = System.currentTimeMillis();
        log(TAG, "%%%%registerPushToken%%%%");
        if (networkInfoHelper == null) {
            networkInfoHelper = new NetworkInfoHelper(NVGlobal.context());
        }
        JSONObject object = new JSONObject();
        try {
            object.putOpt("i", PushUtils.generateRequestId());
            object.putOpt("v", VERSION);
            if (!TextUtils.isEmpty(spushtoken)) {
                object.putOpt("t", spushtoken);
            }
            int activity = 0;
            // The current client ground state is recorded as sent, because it travels in the "f"
            // field of this frame.
            serviceGround = clientGround;
            if(serviceGround == CODE_TUNNEL_FOREGROUND){
                activity = 1;
            }else if(serviceGround == CODE_TUNNEL_BACKGROUND){
                activity = 0;
            }
            object.putOpt("f", activity);
            object.putOpt("p", NVGlobal.appId());
            object.putOpt("u", unionid);
            object.putOpt("n", networkInfoHelper.getNetworkType());
            object.putOpt("o", 1);
            object.putOpt("a", NVGlobal.appVersion());
            // Sent as frame type 1. Only after the write does the state become 1, and the login
            // timeout is re-armed. The timeout resets the state to 0 and retries if no type 2
            // reply cancels it first.
            writeBytes((byte) 1, object.toString().getBytes());
            tunnelStatus = 1;
            handler.removeMessages(CODE_HANDLER_LOGIN_TIMEOUT);
            handler.sendEmptyMessageDelayed(CODE_HANDLER_LOGIN_TIMEOUT, timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one register or unregister frame (type 3) for a single command or a "|"-joined list of
     * commands. The request is kept in runningRequests under its id and also posted as a timeout
     * Runnable. Whichever comes first, the matching reply or the timeout, removes the entry, so
     * each request is settled only once.
     */
    private void registerPushCmd(String cmd, int action) {
        if (isDegrade()) {
            return;
        }
        log(TAG, "%%%%registerPushCmd%%%%" + "  cmd::" + cmd + "  action:" + action);
        RegisterCommandRequest commandRequest = new RegisterCommandRequest(cmd, PushUtils.generateRequestId(), action);
        runningRequests.put(commandRequest.id, commandRequest);
        JSONObject object = new JSONObject();
        try {
            object.put("i", commandRequest.id);
            object.put("a", action); //1:register, 0:unregister
            object.put("c", cmd);
            writeBytes((byte) 3, object.toString().getBytes());
            handler.postDelayed(commandRequest, timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the outcome of one received push as frame type 6. The status comes from
     * onReceivePush: 0 delivered, -1 no listener, -2 token hash mismatch, -3 expired, -4 duplicate
     * id.
     */
    private void pushFeedback(long pushMsgId, String cmd, int status) {
        if (isDegrade()) {
            return;
        }
        log(TAG, "%%%%pushFeedback%%%%" + "  cmd:" + cmd + "  pushMsgId:" + pushMsgId);
        JSONObject object = new JSONObject();
        try {
            object.put("p", pushMsgId);
            object.put("c", cmd);
            object.put("s", status);
            writeBytes((byte) 6, object.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends frame type 7. It is called by the periodic timer only when tunnelStatus is 2, and
     * unconditionally by the forced heartbeat after a degrade pause.
     */
    private void heartbeat() {
        if (isDegrade()) {
            return;
        }
        log(TAG, "%%%%heartbeat%%%%" + "  cmd");
        JSONObject object = new JSONObject();
        try {
            object.put("i", PushUtils.generateRequestId());
            object.put("u", unionid);
            object.put("p", NVGlobal.appId());
            object.put("o", 1);
            object.put("a", NVGlobal.appVersion());
            writeBytes((byte) 7, object.toString().getBytes());
            log(TAG, "send heartbeat");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Echoes the probe id from a type 9 frame back as frame type 10.
     */
    private void replyServerSniffing(int id) {
        if (isDegrade()) {
            return;
        }
        log(TAG, "%%%%replyServerSniffing%%%%" + "  id" + id);
        JSONObject object = new JSONObject();
        try {
            object.put("i", id);
            writeBytes((byte) 10, object.toString().getBytes());
            log(TAG, "replyServerSniffing");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every outgoing frame is the version byte 0x03, then the frame type, then the payload bytes.
     * For example, a 10-byte JSON payload becomes a 12-byte array. A null payload yields only the
     * 2 header bytes.
     */
    private void writeBytes(byte pushCmd, byte[] data) {
        byte version = 0x03;
        int len = 2;
        if (data != null) {
            len += data.length;
        }
        byte[] datas = new byte[len];
        datas[0] = version;
        datas[1] = pushCmd;
        if (data != null) {
            System.arraycopy(data, 0, datas, 2, data.length);
        }
        Message msg = new Message();
        msg.what = 150;
        msg.obj = datas;
        msg.arg1 = CHECK_CODE;
        RxBus.getDefault().post(msg);
    }

    /**
     * Frames shorter than the 2 header bytes are ignored. The version byte is not checked, and any
     * exception thrown by a handler is printed and the frame dropped.
     */
    private void readBytes(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        try {
            byte cmd = data[1];
            if (cmd == 2) {
                onReceivePushToken(data);
            } else if (cmd == 4) {
                onReceiveRegisterCmd(data);
            } else if (cmd == 8) {
                onReceiveHeartBeat(data);
            } else if (cmd == 5) {
                onReceivePush(data);
            } else if (cmd == 9) {
                onReceiveServerSniffing(data);
            } else if (cmd == 15) {
                onReciveDegrade(data);
            } else if (cmd == 14) {
                onReceiveActivityStatus(data);
            }else {
                log(TAG, "unknown cmd:" + cmd);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The reply to the login frame. On status 0 it stores the token, adopts the server's heartbeat
     * period and timeout (both in seconds, defaulting to 30), marks the state as logged in, and
     * sends every pending command. Pending registrations go out as one "|"-joined register frame
     * and pending unregistrations as one unregister frame.
     */
    private void onReceivePushToken(byte[] data) {
        handler.removeMessages(CODE_HANDLER_LOGIN_TIMEOUT);
        String jsonStr = new String(data, 2, data.length - 2);
        // Measured from the most recent login send. If a retry happened, the time is counted from
        // the retry.
        int responseTime = (int)(System.currentTimeMillis() - registerPushTokenStartTime);
        try {
            JSONObject object = new JSONObject(jsonStr);
            int statusCode = object.optInt("s", 1);
            if (statusCode == 0) {
                spushtoken = object.optString("t");
                log(TAG, "register pushtoken success:" + spushtoken);
                sharedPreferences.edit().putString("spushtoken", spushtoken).apply();
                int time_heart_beat_temp = object.optInt("h", 30);
                time_heart_beat = time_heart_beat_temp * 1000;
                long time_dead_counter = object.optLong("e");
                int timeout_temp = object.optInt("o", 30);
                // A zero or negative "o" falls back to 5 seconds. For example, o=0 gives a timeout
                // of 5000 ms, and a missing "o" gives 30000 ms.
                if(timeout_temp <= 0){
                    timeout_temp = 5;
                }
                timeout = timeout_temp * 1000;

                tunnelStatus = 2;
                Collection<PushCommandStatus> statuses = pushCommandStatus.values();
                StringBuilder sb = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();

                boolean firstTime = true;
                boolean firstTime1 = true;
                // Statuses are flipped to REGISTERING or UNREGISTERING before their frames are
                // sent. For example, WAIT_REGISTER "a" and REGISTER_FAILED "b" produce the single
                // list "a|b", and a later registerPush for "a" is not sent a second time.
                for (PushCommandStatus status : statuses) {
                    if (status.status == Status.WAIT_REGISTER || status.status == Status.REGISTER_FAILED) {
                        status.status = Status.REGISTERING;
                        if (firstTime) {
                            firstTime = false;
                        } else {
                            sb.append("|");
                        }
                        sb.append(status.cmd);
                    }

                    if (status.status == Status.WAIT_UNREGISTER || status.status == Status.UNREGISTER_FAILED) {
                        status.status = Status.UNREGISTERING;
                        if (firstTime1) {
                            firstTime1 = false;
                        } else {
                            sb1.append("|");
                        }
                        sb1.append(status.cmd);
                    }
                }

                String cmdList = sb.toString(); //need register cmd list
                if (!TextUtils.isEmpty(cmdList)) {
                    registerPushCmd(cmdList, 1);
                }

                String cmdList1 = sb1.toString(); // need unregister cmd list
                if (!TextUtils.isEmpty(cmdList1)) {
                    registerPushCmd(cmdList1, 0);
                }

                logcat("sharkpush/login", 200, responseTime);

                // Sends the ground state again if it changed after the login frame was built.
                if(clientGround != serviceGround){
                    sendActivityStatus();
                }
            } else{
                // A -3 reply sets state 3 instead of 0. Either way a later trigger may attempt the
                // login again. The monitor gets statusCode - 100, so for example -2 is reported as
                // -102.
                if(statusCode == -3){
                    tunnelStatus = 3;
                }else{
                    tunnelStatus = 0;
                }
                String errorMsg = object.optString("e");
                log(TAG, "register pushtoken error:" + errorMsg);
                logcat("sharkpush/login", statusCode - 100, "error:" + errorMsg, responseTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logcat("sharkpush/login", -100, "error:" + getStackTrace(e), responseTime);
        }
    }

    /**
     * Handles the reply to a register or unregister frame. The reply's id must still be in
     * runningRequests, otherwise the timeout has already settled it and the reply is ignored. The
     * "c" field is a JSON object, sent as a string, that maps each command to its own result code.
     * A command missing from it counts as -9, which is a failure.
     */
    private void onReceiveRegisterCmd(byte[] data) {
        String jsonStr = new String(data, 2, data.length - 2);
        try {
            JSONObject object = new JSONObject(jsonStr);
            int id = object.optInt("i");
            JSONObject cmdstatus = new JSONObject(object.optString("c", "{}"));
            RegisterCommandRequest commandRequest = runningRequests.remove(id);
            if (commandRequest == null) {
                return;
            }
            int responseTime = (int)(System.currentTimeMillis() - commandRequest.startTime);
            handler.removeCallbacks(commandRequest);
            int statusCode = object.optInt("s", 1);
            // Reported as 200 on success and as statusCode - 100 otherwise. For example, -5 is
            // reported as -105.
            logcat("sharkpush/register", statusCode == 0 ? 200 : statusCode - 100,
                    statusCode == 0 ?
                            "command:" + commandRequest.cmd + " action:" + commandRequest.action :
                            "command:" + commandRequest.cmd + " action:" + commandRequest.action +
                                    " error:" + object.optString("e"), responseTime);
            String[] cmdList = commandRequest.cmd.split("\\|");

            if (commandRequest.action == 1) {
                //register push command
                log(TAG, "register command:" + commandRequest.cmd + "  statuscode:" + statusCode);

                for (String cmd : cmdList) {
                    PushCommandStatus status = pushCommandStatus.get(cmd);
                    // A command whose status has meanwhile moved to the unregister path is
                    // skipped, so a late register reply cannot override an unregister.
                    if (status == null || status.isWaitUnRegister()) {
                        continue;
                    }

                    if (statusCode == 0) {
                        tunnelStatus = 2;
                        // For example, a request for "a|b" with c={"a":0} marks "a"
                        // REGISTER_SUCCESS and "b" REGISTER_FAILED, and b's listeners get onError
                        // -1001 with "register push failed: code:-9".
                        int s = cmdstatus.optInt(cmd, -9);
                        if (s == 0) {
                            status.status = Status.REGISTER_SUCCESS;
                        } else {
                            status.status = Status.REGISTER_FAILED;
                            registerPushCommandFailed(cmd, ERROR_CODE_REGISTER_FAILED_COMMAND_NOT_SUPPORT,
                                    "register push failed: code:" + s);
                        }

                    } else if (statusCode == -1) {
                        status.status = Status.REGISTER_FAILED;
                        registerPushToken();

                    } else if (statusCode == -2) {
                        status.status = Status.REGISTER_FAILED;
                        registerPushToken();

                    } else if (statusCode == -3) {
                        status.status = Status.REGISTER_FAILED;
                        tunnelStatus = 3;
                        registerPushCommandFailed(cmd, ERROR_CODE_SERVER_ERROR, "Server connection unknown error, retrying");

                    }else if(statusCode == -5){
                        status.status = Status.REGISTER_FAILED;
                        registerPushCommandFailed(cmd, ERROR_CODE_REGISTER_FAILED_COMMAND_NOT_SUPPORT,
                                "register push failed:" + object.optString("e"));

                    }else {
                        status.status = Status.REGISTER_FAILED;
                        registerPushCommandFailed(cmd, ERROR_CODE_UNKNOW_ERROR, "Unknown error, retrying");
                    }
                }
            } else {
                //unregister push command
                log(TAG, "unregister command success:" + commandRequest.cmd);
                for (String cmd : cmdList) {
                    PushCommandStatus status = pushCommandStatus.get(cmd);
                    // Only commands still on the unregister path are handled. A command registered
                    // again in the meantime keeps its register status.
                    if (status == null || !status.isWaitUnRegister()) {
                        continue;
                    }

                    if (statusCode == 0) {
                        tunnelStatus = 2;
                        int s = cmdstatus.optInt(cmd, -9);
                        if (s == 0) {
                            // A successful unregister drops the status entry entirely, so a later
                            // registerPush starts it again from WAIT_REGISTER.
                            pushCommandStatus.remove(cmd);
                        } else {
                            status.status = Status.UNREGISTER_FAILED;
                        }
                    } else if (statusCode == -1) {
                        status.status = Status.UNREGISTER_FAILED;
                        registerPushToken();

                    } else if (statusCode == -2) {
                        status.status = Status.UNREGISTER_FAILED;
                        registerPushToken();

                    } else if (statusCode == -3) {
                        status.status = Status.UNREGISTER_FAILED;
                        tunnelStatus = 3;
                    } else {
                        status.status = Status.UNREGISTER_FAILED;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logcat("sharkpush/register", -100, getStackTrace(e), 0);
        }

    }

    /**
     * Parses a type 5 push frame by fixed offsets. Bytes 2-3 hold the token hash, bytes 4-11 the
     * message id and byte 12 the command length L. The command follows from byte 13, and the 8
     * bytes after it are not read. The expiry time starts at L+21, the 2-byte content length at
     * L+29 and the content at L+31. For L=5 that gives command 13-17, expiry 26-33, length 34-35
     * and content from 36.
     */
    private void onReceivePush(byte[] data) {
        byte[] pushTokenHashBytes = new byte[2];
        System.arraycopy(data, 2, pushTokenHashBytes, 0, 2);
        int pushTokenHash = PushUtils.byte2char(pushTokenHashBytes);

        byte[] msgIdBytes = new byte[8];
        System.arraycopy(data, 4, msgIdBytes, 0, 8);
        long msgId = PushUtils.bytes2long(msgIdBytes);

        byte cmdLength = data[12];
        byte[] cmdBytes = new byte[cmdLength];
        System.arraycopy(data, 13, cmdBytes, 0, cmdLength);
        String cmd = new String(cmdBytes);
        final int status;
        log(TAG, "receive push message:" + msgId + "  " + cmd);
        NetWorkLog.w("receive push message:" + msgId + "  " + cmd);

        // The checks run in order: token mismatch (which also starts a new login), duplicate id,
        // no listener, then expiry. Only the first one that fails sets the feedback status.
        if (pushTokenHash != PushUtils.hash16(spushtoken)) {
            status = -2;
            registerPushToken();
        } else if (pushMessageIds.contains(msgId)) {
            status = -4;
        } else {
            List<SharkPushRequest> requests = registerCommandSessions.get(cmd);
            if (requests == null || requests.size() <= 0) {
                status = -1;
            } else {
                byte[] timeEndBytes = new byte[8];
                // The expiry is compared with the local clock in epoch milliseconds.
                System.arraycopy(data, cmdLength + 21, timeEndBytes, 0, 8);
                long timeEnd = PushUtils.bytes2long(timeEndBytes);
                if (System.currentTimeMillis() > timeEnd) {
                    status = -3;
                } else {
                    byte[] contentLengthBytes = new byte[2];
                    System.arraycopy(data, cmdLength + 29, contentLengthBytes, 0, 2);
                    final char contentLength = PushUtils.byte2char(contentLengthBytes);

                    final byte[] content = new byte[contentLength];
                    System.arraycopy(data, cmdLength + 31, content, 0, contentLength);
                    status = 0;

                    //call back to client
                    List<SharkPushRequest> temp = new ArrayList<>();
                    // Every listener is called with the same content array. A listener with a
                    // timeout is one-shot: its pending push timeout is cancelled and it is
                    // unregistered once this loop finishes.
                    for (final SharkPushRequest req : requests) {
                        if (req.callbackOnMainThread()) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    req.callback().onReceive(req.cmd(), content);
                                }
                            });
                        } else {
                            req.callback().onReceive(req.cmd(), content);
                        }
                        if (req.timeout() > 0) {
                            temp.add(req);
                        }
                    }
                    for (SharkPushRequest req : temp) {
                        handler.removeMessages(CODE_HANDLER_PUSH_TIMEOUT, req);
                        unRegisterPush(req);
                    }

                    // Only delivered messages are remembered for duplicate detection. Rejected
                    // ones can still be delivered on a later resend.
                    addMessgeIdToQueue(msgId);
                }
            }
        }
        // Feedback is sent for every parsed push, whatever its outcome.
        pushFeedback(msgId, cmd, status);
    }

    /**
     * A status of 0 confirms the login (state 2). A -1 starts a new login and a -3 sets state 3.
     * Any other error is only logged.
     */
    private void onReceiveHeartBeat(byte[] data) {
        String jsonStr = new String(data, 2, data.length - 2);
        try {
            JSONObject obj = new JSONObject(jsonStr);
            int statusCode = obj.optInt("s", 1);
            log(TAG, "receive heartbeat :" + jsonStr);
            if (statusCode != 0) {
                String errormsg = obj.optString("errormsg");
                log(TAG, "heartbeat error code:" + statusCode + " msg:" + errormsg);
                if (statusCode == -1) {
                    registerPushToken();
                } else if (statusCode == -3) {
                    tunnelStatus = 3;
                }
            } else {
                tunnelStatus = 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onReceiveServerSniffing(byte[] data) {
        String jsonStr = new String(data, 2, data.length - 2);
        log(TAG, "receive server sniffing :" + jsonStr);
        try {
            JSONObject obj = new JSONObject(jsonStr);
            int id = obj.optInt("i");
            replyServerSniffing(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onReceiveActivityStatus(byte[] data) {
        String jsonStr = new String(data, 2, data.length - 2);
        log(TAG, "receive activity status : " + jsonStr);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static SharkPushService instance() {
        if (instance == null) {
            synchronized (SharkPushService.class) {
                if (instance == null) {
                    instance = new SharkPushService();
                }
            }
        }
        return instance;
    }

    /**
     * Adds a listener for a command and, if needed, asks the server to deliver that command. It
     * returns false when degraded (after calling onError -1003) or when the command already has a
     * listener. Only one listener per command is accepted at a time.
     */
    public boolean registerPush(SharkPushRequest req) {
        if (isDegrade()) {
            req.callback().onError(req.cmd(), ERROR_CODE_SERVER_ERROR, "Server connection error");
            return false;
        }
        List<SharkPushRequest> requests = registerCommandSessions.get(req.cmd());
        if (requests != null && requests.size() > 0) {
            return false;
        }
        if (requests == null) {
            requests = new CopyOnWriteArrayList<>();
            registerCommandSessions.put(req.cmd(), requests);
        }
        requests.add(req);

        // Arms a one-shot push timeout for this request. Delivery of a push cancels it, and expiry
        // calls onError -1002 and unregisters the request.
        if (req.timeout() > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(CODE_HANDLER_PUSH_TIMEOUT, req), req.timeout());
        }
        PushCommandStatus status = pushCommandStatus.get(req.cmd());
        if (status == null) {
            status = new PushCommandStatus();
            status.cmd = req.cmd();
            // A global command needs no server registration and starts as REGISTER_SUCCESS.
            if (req.globalCmd()) {
                status.status = Status.REGISTER_SUCCESS;
            } else {
                status.status = Status.WAIT_REGISTER;
            }
            pushCommandStatus.put(req.cmd(), status);
        }

        // Commands that are already registered or registering are left alone. Any other command is
        // sent now if logged in; if not, it waits as WAIT_REGISTER for the next login reply and a
        // connection check is requested.
        if (status.status != Status.REGISTER_SUCCESS
                && status.status != Status.REGISTERING) {
            if (tunnelStatus == 2) {
                status.status = Status.REGISTERING;
                registerPushCmd(req.cmd(), 1);
            } else {
                status.status = Status.WAIT_REGISTER;
                checkConnection();
            }
        }
        return true;
    }

    /**
     * Removes one listener. Global commands are never removed. When this listener is the last one,
     * the server subscription is undone: a registered, waiting or failed-to-unregister command is
     * sent for unregistration (or waits if not logged in), and a command in any other state just
     * has its status dropped.
     */
    public void unRegisterPush(SharkPushRequest req) {
        if (req.globalCmd()) { //global command
            return;
        }

        List<SharkPushRequest> requests = registerCommandSessions.get(req.cmd());
        if (requests == null) {
            return;
        }

        if (requests.isEmpty()
                || (requests.size() == 1 && requests.get(0) == req)) { //no other listen
            if (pushCommandStatus.containsKey(req.cmd())) {
                //unregister push command
                PushCommandStatus status = pushCommandStatus.get(req.cmd());
                if (status.status == Status.REGISTER_SUCCESS
                        || status.status == Status.WAIT_UNREGISTER
                        || status.status == Status.UNREGISTER_FAILED) {
                    if (tunnelStatus == 2) {
                        status.status = Status.UNREGISTERING;
                        registerPushCmd(req.cmd(), 0);
                    } else {
                        status.status = Status.WAIT_UNREGISTER;
                        checkConnection();
                    }
                } else {
                    pushCommandStatus.remove(req.cmd());
                }
            }
        }

        // The listener list is removed once empty, so the next registerPush for this command
        // creates a fresh list.
        requests.remove(req);
        if (requests.isEmpty()) {
            registerCommandSessions.remove(req.cmd());
        }
    }

    /**
     * Calls onError on every listener of the command and then drops the listeners that have a
     * timeout. The status entry is removed only when no listeners remain.
     */
    private void registerPushCommandFailed(final String cmd, final int code, final String msg) {
        List<SharkPushRequest> requests = registerCommandSessions.get(cmd);
        if (requests != null && requests.size() > 0) {
            List<SharkPushRequest> temp = new ArrayList<>();
            for (final SharkPushRequest req : requests) {
                if (req.timeout() > 0) {
                    temp.add(req);
                }
                if (req.callbackOnMainThread()) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            req.callback().onError(req.cmd(), code, msg);
                        }
                    });
                } else {
                    req.callback().onError(req.cmd(), code, msg);
                }
            }
            for (SharkPushRequest req : temp) {
                requests.remove(req);
            }
            if (requests.isEmpty()) {
                pushCommandStatus.remove(cmd);
            }
        }
    }

    /**
     * Runs inline when already on the main looper, so the callback is not delayed by a post.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * A changed, non-empty unionid triggers a new login immediately. An empty value or the same
     * value is ignored.
     */
    void updateUnionid(String newUnionid) {
        if (TextUtils.isEmpty(newUnionid) || newUnionid.equals(unionid)) {
            return;
        }
        log(TAG, "update unionid:" + newUnionid);
        unionid = newUnionid;
        registerPushToken();
    }

    /**
     * Asks for a connection check on the bus only while the app is in the foreground. In the
     * background nothing is posted.
     */
    private synchronized void checkConnection() {
        if (CODE_TUNNEL_FOREGROUND == clientGround) {
            Message msg = new Message();
            msg.what = CODE_CHECK_CONNECTION;
            msg.arg1 = CHECK_CODE;
            RxBus.getDefault().post(msg);
        }
    }

    /**
     * One in-flight register or unregister frame. It is posted on the handler as its own reply
     * timeout.
     */
    private class RegisterCommandRequest implements Runnable {
        String cmd;
        int id;
        int action;
        long startTime;

        public RegisterCommandRequest(String cmd, int id, int action) {
            this.cmd = cmd;
            this.id = id;
            this.action = action;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // Removing the entry decides the race with the reply: if the reply already removed it,
            // this timeout does nothing.
            RegisterCommandRequest commandRequest = runningRequests.remove(id);
            if (commandRequest == null) {
                return;
            }

            String[] cmdList = commandRequest.cmd.split("\\|");
            for (String cmd1 : cmdList) {
                PushCommandStatus status = pushCommandStatus.get(cmd1);
                if (status == null) {
                    continue;
                }
                if (action == 0) {
                    log(TAG, "unregister command failed: timeout" + " cmd:" + cmd1);
                    status.status = Status.UNREGISTER_FAILED;
                } else {
                    log(TAG, "register command failed: timeout" + " cmd:" + cmd1);
                    status.status = Status.REGISTER_FAILED;
                }
            }
            // Every command in the list is marked failed and the timeout is reported as -200. The
            // same list is sent again at once if the tunnel is still ready, so the retry keeps
            // repeating every timeout period until a reply arrives.
            logcat("sharkpush/register", -200, "command:" + commandRequest.cmd + " action:" + action,
                    (int) (System.currentTimeMillis() - startTime));
            if (isTunnelReady) {
                registerPushCmd(commandRequest.cmd, commandRequest.action);
            }
        }
    }

    /**
     * Holds the last 50 delivered message ids for the duplicate check in onReceivePush.
     */
    private void addMessgeIdToQueue(long msgId) {
        // drop the oldest id when the queue is full
        if (pushMessageIds.size() >= 50) {
            pushMessageIds.poll();
        }
        pushMessageIds.offer(msgId);
    }

    enum Status {
        WAIT_REGISTER,//资源推送命令生成时初始状态
        REGISTERING,//已发送注册命令到服务端待返回
        REGISTER_SUCCESS,//注册成功
        REGISTER_FAILED,//注册失败
        WAIT_UNREGISTER,//本地无资源推送命令监听者时初始状态
        UNREGISTERING,//已发送反注册命令到服务端待返回
        UNREGISTER_FAILED//反注册失败
    }

    private static class PushCommandStatus {
        String cmd;
        Status status;

        /**
         * True for any state on the unregister path, including one whose reply is still pending.
         */
        boolean isWaitUnRegister() {
            return status == Status.WAIT_UNREGISTER
                    || status == Status.UNREGISTER_FAILED
                    || status == Status.UNREGISTERING;
        }
    }

    /**
     * Each connectivity broadcast with a network present restarts the backoff from its first step.
     * The handler stops the loop again if the tunnel is ready or the app is not in the foreground.
     */
    private class NetworkChangeReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkInfoHelper.isNetworkConnected(context)) {
                handler.removeMessages(CODE_HANDLER_CHECK_CONNECT);
                handler.sendMessage(handler.obtainMessage(CODE_HANDLER_CHECK_CONNECT, 0, 1));
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler and mainHandler already
     * exist when the constructor posts to them. All timer work runs on the Daemon looper.
     */
    private final Handler handler = new Handler(Daemon.looper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CODE_HANDLER_HEARTBEAT) {
                // 心跳
                if (tunnelStatus == 2) {
                    heartbeat();
                }
                // Rescheduled on every tick with the current period. A new period from a login
                // therefore takes effect after the next tick.
                handler.sendEmptyMessageDelayed(CODE_HANDLER_HEARTBEAT, time_heart_beat);

            } else if (msg.what == CODE_HANDLER_PUSH_TIMEOUT) {
                log(TAG, "push timeout.");
                final SharkPushRequest req = (SharkPushRequest) msg.obj;
                if (req.callbackOnMainThread()) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            req.callback().onError(req.cmd(), ERROR_CODE_PUSH_TIMEOUT, "push timeout.");
                        }
                    });
                } else {
                    req.callback().onError(req.cmd(), ERROR_CODE_PUSH_TIMEOUT, "push timeout.");
                }
                unRegisterPush(req);

            } else if (msg.what == CODE_HANDLER_LOGIN_TIMEOUT) {
                // No login reply arrived in time. The state returns to 0 so that registerPushToken
                // is no longer blocked, and the login is retried only while the tunnel is ready
                // and not degraded.
                tunnelStatus = 0;
                log(TAG, "register pushtoken timeout.");
                logcat("sharkpush/login", -200,
                        (int) (System.currentTimeMillis() - registerPushTokenStartTime));
                if (isTunnelReady && !isDegrade()) {
                    registerPushToken();
                }
            } else if (msg.what == CODE_HANDLER_CHECK_CONNECT) {
                if (!isTunnelReady && CODE_TUNNEL_FOREGROUND == clientGround) {
                    checkConnection();
                    // arg1 and arg2 hold the previous two delays, and each retry waits for their
                    // sum, capped at 30 seconds. Starting from (0,1) the delays are 1, 2, 3, 5, 8,
                    // 13, 21, then 30 for every later retry, since (13,21) sums to 34 and is
                    // capped.
                    int arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    int timeDelay = arg1 + arg2;
                    if(timeDelay > 30){
                        timeDelay = 30;
                    }
                    Log.d(TAG, "check connect and retry after " + timeDelay + "s.");
                    handler.sendMessageDelayed(handler.obtainMessage(CODE_HANDLER_CHECK_CONNECT, arg2, timeDelay),
                            timeDelay * 1000);
                } else {
                    handler.removeMessages(CODE_HANDLER_CHECK_CONNECT);
                }
            } else if (msg.what == CODE_HANDLER_FORCE_HEARTBEAT) {
                // Sent after a degrade pause ends, without checking tunnelStatus. A successful
                // reply moves the state back to 2 and restarts the periodic heartbeat.
                heartbeat();
                handler.sendEmptyMessageDelayed(CODE_HANDLER_HEARTBEAT, time_heart_beat);
            }
        }
    };

    /**
     * Reports to the monitor service when one is configured and always writes the result to the
     * network log. This overload has no extra text.
     */
    private void logcat(String command, int code, int responseTime) {
        if (NVGlobal.monitorService() != null) {
            NVGlobal.monitorService().reportWithStringsAndResult(0, command, 0, 2, code, 0, 0, responseTime, null, null, 1);
        }
        NetWorkLog.w("SharkPushService-->" + command + " code:" + code +
                " responseTime:" + responseTime);
    }

    private void logcat(String command, int code, String extra, int responseTime) {
        if (NVGlobal.monitorService() != null) {
            NVGlobal.monitorService().reportWithStringsAndResult(0, command, 0, 2, code, 0, 0, responseTime, null, extra, 1);
        }
        NetWorkLog.w("SharkPushService-->" + command + " code:" + code +
                " extra:" + extra + " responseTime:" + responseTime);
    }

    /**
     * Renders the full stack trace as a string, which the register and login failure reports
     * attach.
     */
    private String getStackTrace(Throwable e) {
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        try {
            e.printStackTrace(pWriter);
            return sWriter.toString();
        } finally {
            pWriter.close();
        }
    }

    private void log(String tag, String log) {
        if (SharkPush.DEBUG) {
            Log.d(tag + ":" + log);
        }
    }

    /**
     * Returns the ground state last sent to the server, not the current client state.
     */
    public int getServiceGroundClient(){
        return serviceGround;
    }

    /**
     * The server asks for a pause of "t" seconds. State 3 is set even if parsing fails. Every
     * listener gets the server's code, pending heartbeat and login timers are cancelled, and a
     * forced heartbeat is scheduled 10 ms after the pause ends. For example, t=60 sets degradeTime
     * to now plus 60000 ms and fires the heartbeat after 60010 ms, when isDegrade no longer holds.
     */
    private void onReciveDegrade(byte[] data){
        tunnelStatus = 3;
        String jsonStr = new String(data, 2, data.length - 2);
        try {
            JSONObject json = new JSONObject(jsonStr);
            int id = json.optInt("i", 0);
            final int time = json.getInt("t");
            final int code = json.getInt("c");
            degradeTime = System.currentTimeMillis() + time * 1000;
            for (String cmd : registerCommandSessions.keySet()) {
                List<SharkPushRequest> requests = registerCommandSessions.get(cmd);
                if(requests == null || requests.size() <= 0){
                    continue;
                }
                for (final SharkPushRequest req : requests) {
                    if (req.callbackOnMainThread()) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                req.callback().onError(req.cmd(), code, "Server connection error，"
                                        + " retry after " + time);
                            }
                        });
                    } else {
                        req.callback().onError(req.cmd(), code, "Server connection error，"
                                + " retry after " + time);
                    }
                }
            }

            handler.removeMessages(CODE_HANDLER_HEARTBEAT);
            handler.removeMessages(CODE_HANDLER_LOGIN_TIMEOUT);
            handler.sendEmptyMessageDelayed(CODE_HANDLER_FORCE_HEARTBEAT, time * 1000 + 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when degrade is switched on in the global config, or while the server-imposed pause is
     * running. Every outgoing frame except the forced post-pause heartbeat path checks it first.
     */
    private synchronized boolean isDegrade(){
        return NVGlobalConfig.instance().isDegradeSharkpush()
                || (degradeTime > 0 && degradeTime >= System.currentTimeMillis());
    }

    /**
     * Used by runOnMainThread to post listener callbacks that ask for the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
}
