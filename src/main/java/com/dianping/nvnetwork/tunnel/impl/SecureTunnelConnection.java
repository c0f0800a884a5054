/*
 * Runs one tunnel connection over a socket that carries a framed protocol with optional per-packet
 * encryption. Outgoing packets are built by SecureTools.createProtocolData and written through the
 * shared protocolWrite encoder under a lock. init starts a reader thread that decodes each frame,
 * decrypts secure payloads, hands key-exchange packets to the SocketSecureManager and dispatches
 * the rest by flag to Tunnel callbacks. startPing registers with the secure manager and starts a
 * 30-second heartbeat thread, and the first close tears everything down and reports a fail code.
 * setSocket and setTunnel must run before init, which does nothing until both are present.
 */
package com.dianping.nvnetwork.tunnel.impl;

import android.os.Message;
import android.text.TextUtils;

import com.dianping.networklog.NetWorkLog;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.NVGlobalConfig;
import com.dianping.nvnetwork.tunnel.BlackWhiteList;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureCell;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureManager;
import com.dianping.nvnetwork.tunnel.Tunnel;
import com.dianping.nvnetwork.tunnel.TunnelConnection;
import com.dianping.nvnetwork.tunnel.TunnelRequest;
import com.dianping.nvnetwork.tunnel.TunnelResponse;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol.DataPacketType;
import com.dianping.nvnetwork.tunnel.tool.SecureTools;
import com.dianping.nvnetwork.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecureTunnelConnection implements TunnelConnection, SocketSecureCell {
    /**
     * Replaced only by a non-null argument to setSocket.
     */
    private Socket socket;
    /**
     * Holds the exception that ended the reader thread; it is only written here.
     */
    private Exception error;
    private String headers = "{}";
    private Tunnel tunnel;
    private Object tag;
    /**
     * Starts at 0. The reader thread sets a negative code before it ends the connection, and close
     * reports it through postBroke, turning -1 into -152.
     */
    private int failCode;
    /**
     * Set once init passes its checks, so at most one reader thread is started per connection.
     */
    private boolean isInit = false;
    /**
     * Created at most once by startPing; a non-null value also marks that the handler registration
     * and heartbeat setup have been done.
     */
    private Thread pingThread = null;
    /**
     * Volatile so the heartbeat and reader loops see the flag, and written under closeLock so
     * exactly one caller wins the first close.
     */
    private volatile boolean close = false;
    private final Object closeLock = new Object();
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Ping times come from tunnel.timestamp(). ping sets the send time and the reader thread sets
     * the response time on flag 0, so send > response means a ping is still unanswered.
     */
    private long lastPingSendTime;
    private long lastPingRespTime;
    private long lastPingRtt;

    /**
     * One encoder for every outgoing frame. It is only used inside the synchronized write, so
     * frames from the heartbeat thread and other callers cannot interleave on the stream.
     */
    private SecureProtocol protocolWrite = new SecureProtocol() {

        @Override
        public boolean loggable() {
            return SecureTunnelConnection.this.loggable();
        }

        @Override
        public void log(String content) {
            SecureTunnelConnection.this.log(content);
        }

    };

    /**
     * Always true, so send and the handshake path mark packets secure and start the key exchange
     * when the manager is not yet encrypted.
     */
    public boolean isPassEncrypt() {
        return true;
    }

    /**
     * A per-connection manager. startPing registers this connection as its handler and close
     * removes it.
     */
    private SocketSecureManager secureManager = SocketSecureManager.newInstance();

    public SecureTunnelConnection() {
        secureManager.enableSignB2key(NVGlobalConfig.instance().isSignB2key());
    }

    /**
     * Safe to call from any thread and more than once. Only the first call closes the streams and
     * socket and notifies the tunnel; later calls return without effect.
     */
    @Override
    public void close() {
        boolean first;
        synchronized (closeLock) {
            first = close == false;
            close = true;
        }
        if (first) {
            // Interrupting wakes the heartbeat thread from its 30-second sleep so it can see the
            // close flag and exit.
            if (pingThread != null) {
                pingThread.interrupt();
            }

            try {

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any failure here, including a socket that was never set, is ignored so the tunnel
            // notifications below still happen.
            try {
                secureManager.removeSocketSecureHandler(this);
                socket.close();
            } catch (Exception e) {

            }

            // Other codes pass through unchanged, so a connection closed without a recorded
            // failure reports 0.
            if (failCode == -1) {
                failCode = -152;
            }
            tunnel.postBroke(this, failCode);
            // After the broke callback, the tunnel also gets a notification message with what = 2.
            Message message = new Message();
            message.what = 2;
            tunnel.postNotifyMessage(this, message);
        }
    }

    /**
     * Returns Integer.MAX_VALUE until the first ping. For example, send 1000 and response 1080
     * give 80. A negative difference also occurs while a ping is outstanding, because the response
     * time is from an earlier ping. With a last rtt of 80, sent at 5000 and now 5300, the result
     * is 300. Both branches clamp the value to int range.
     */
    @Override
    public int rtt() {
        if (lastPingSendTime == 0)
            return Integer.MAX_VALUE;

        long rtt = lastPingRespTime - lastPingSendTime;
        if (rtt < 0) {
            // in case device's time jumps
            long curRtt = timestamp() - lastPingSendTime;
            long temp = Math.max(lastPingRtt, curRtt);
            temp = Math.min(Integer.MAX_VALUE, temp);
            return (int) temp;
        } else {
            rtt = Math.min(Integer.MAX_VALUE, rtt);
            return (int) rtt;
        }

    }

    @Override
    public void notifyConnectionMessage(Message message) {
        if (message == null) {
            return;
        }
        // Only what = 150 is handled. It falls through into the empty default, and any other value
        // is ignored.
        switch (message.what) {
            // 将消息中的握手数据写入连接
            case 150:
                // message.obj must be a byte[]. A failed cast is caught, needWrite stays false and
                // nothing is sent.
                boolean needWrite = false;
                byte[] sharkData = null;
                SecureProtocolData shark = new SecureProtocolData();
                try {
                    sharkData = (byte[]) message.obj;
                    shark.flag = 150;
                    shark.isSecure = this.isPassEncrypt();
                    shark.source = sharkData;
                    needWrite = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (needWrite) {

                    try {
                        // The bytes go out as a secure frame with flag 150. A write failure closes
                        // the whole connection.
                        write(shark);
                    } catch (IOException e) {
                        this.close();
                        e.printStackTrace();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // Used as the prefix of every log line, giving the remote address when there is one.
        SocketAddress addr = socket.getRemoteSocketAddress();
        return addr == null ? socket.toString() : addr.toString();
    }

    @Override
    public void ping() throws Exception {

        // The send time is recorded before the write so the reader thread can compute rtt when the
        // flag 0 reply arrives.
        lastPingSendTime = timestamp();
        SecureProtocolData temp = new SecureProtocolData();
        temp.flag = DataPacketType.HEARTBEAT.getType();

        write(temp);
    }

    @Override
    public void register() throws Exception {
        // Builds the body by hand with unquoted keys: d is the dpid, t is the token (only when
        // non-null), b is fixed at "1" and v is the version. It is sent as a REGISTER packet.
        StringBuilder json = new StringBuilder();
        json.append("{d:\"").append(tunnel.getDpid()).append("\",");
        String token = tunnel.getToken();
        if (token != null) {
            json.append("t:\"").append(token).append("\",");
        }

        json.append("b:\"").append("1").append("\",");

        json.append("v:\"").append(tunnel.getVersion()).append("\"}");

        SecureProtocolData temp = new SecureProtocolData();
        temp.flag = DataPacketType.REGISTER.getType();
        temp.securePayload = json.toString();
        write(temp);
    }

    @Override
    public void startPing() {

        // The setup below runs only once. submitDeviceInfo at the end runs on every call.
        if (pingThread == null) {
            secureManager.addSocketSecureHandler(this);

            Message message = new Message();
            message.what = 1;
            // The tunnel is notified with what = 1 once the handler is registered and before the
            // key exchange starts.
            tunnel.postNotifyMessage(this, message);

            if (secureManager.isEncrypted() == false && isPassEncrypt()) {
                secureManager.init();
            }

            pingThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (close == false) {
                        try {
                            // An interrupt ends the sleep early. The loop then checks close again,
                            // and if the connection is still open it goes on to the ping check at
                            // once.
                            Thread.sleep(30 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // If the last ping is unanswered and older than defaultClientTimeout, the
                        // connection is closed with a -158 report. For example, with a 15000 ms
                        // timeout, a check 30000 ms after the send closes it. Otherwise a new ping
                        // is sent, and a failed send also closes.
                        if (lastPingSendTime > lastPingRespTime) {
                            if (tunnel.defaultClientTimeout() > 0
                                    && timestamp() - lastPingSendTime > tunnel.defaultClientTimeout()) {
                                String ip = "";
                                try {
                                    ip = socket.getInetAddress().getHostAddress();
                                } catch (Exception e) {
                                }
                                Log.d("Tunnel ping timeout~");
                                NVGlobal.monitorService().pv3(0L, "ping_timeout", 0, 1, -158, 0, 0, 0, ip);
                                close();
                            }
                        } else {
                            try {
                                Log.d("Tunnel start ping~.");
                                SecureTunnelConnection.this.ping();
                            } catch (Exception e) {
                                e.printStackTrace();
                                close();
                            }
                        }
                    }
                }
            });
            pingThread.start();
        }
        submitDeviceInfo();
    }

    private void submitDeviceInfo() {
        try {
            // Sends app id, app version, p = 1 and unionid as a DISTRIBUTION_REQUEST. A JSON error
            // only skips the send, while a write error closes the connection.
            JSONObject obj = new JSONObject();
            obj.put("i", NVGlobal.appId());
            obj.put("v", NVGlobal.appVersion());
            obj.put("p", 1);
            obj.put("u", NVGlobal.unionid());

            SecureProtocolData temp = new SecureProtocolData();
            temp.flag = DataPacketType.DISTRIBUTION_REQUEST.getType();

            temp.securePayload = obj.toString();
            write(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    @Override
    public void loadbalance() throws Exception {
        // Sends the same body as register, but with the DISTRIBUTION_REQUEST flag.
        StringBuilder json = new StringBuilder();
        json.append("{d:\"").append(tunnel.getDpid()).append("\",");
        String token = tunnel.getToken();
        if (token != null) {
            json.append("t:\"").append(token).append("\",");
        }

        json.append("b:\"").append("1").append("\",");

        json.append("v:\"").append(tunnel.getVersion()).append("\"}");
        SecureProtocolData temp = new SecureProtocolData();
        temp.flag = DataPacketType.DISTRIBUTION_REQUEST.getType();
        temp.securePayload = json.toString();
        write(temp);

    }

    @Override
    public void send(TunnelRequest req) throws Exception {
        // A request that requires encryption before the key exchange has finished is not written.
        // The tunnel is told through postNoSecure with the request id instead.
        if (req.isNeedEncrypt == true && secureManager.isEncrypted() == false) {
            tunnel.postNoSecure(req.id);
        } else {
            boolean isPass = this.isPassEncrypt();
            if (secureManager.isEncrypted() == false && isPass) {
                secureManager.init();
            }
            // m is the method, h the headers (an empty object when null), u the url and i the id.
            // t is the request timeout when positive, otherwise the server default when positive,
            // otherwise omitted. For example, timeout 0 with a default of 20000 sends t = 20000.
            JSONObject json = new JSONObject();
            json.put("m", req.method);
            json.put("h", req.headers == null ? new JSONObject() : req.headers);

            json.put("u", req.url);
            json.put("i", req.id);
            if (req.timeout > 0) {
                json.put("t", req.timeout);
            } else if (tunnel.defaultServerTimeout() > 0) {
                json.put("t", tunnel.defaultServerTimeout());
            }

            SecureProtocolData temp = new SecureProtocolData();
            temp.flag = DataPacketType.HTTP_REQUEST.getType();
            temp.securePayload = json.toString();
            temp.isSecure = isPass;
            temp.id = req.id;
            temp.source = req.buffer;
            temp.zip = req.zip;
            write(temp, req);
        }
    }

    private void write(SecureProtocolData data, TunnelRequest req) throws IOException {
        // The check runs after the packet is built. If a request that requires encryption was not
        // marked secure, it gets a -146 response and nothing is written.
        SecureTools.createProtocolData(data);

        if (req.isNeedEncrypt == true && data.isSecure == false) {
            TunnelResponse response = new TunnelResponse();
            response.id = req.id;
            response.statusCode = -146;
            this.tunnel.postResponse(response);
        } else {
            write(data.flag, data.payload, data.array, data.isSecure, data.totalLength, data.noSecureLength);
        }
    }

    private void write(SecureProtocolData data) throws IOException {
        SecureTools.createProtocolData(data);
        write(data.flag, data.payload, data.array, data.isSecure, data.totalLength, data.noSecureLength);
    }

    /**
     * Synchronized so each frame is written whole. The output stream is fetched lazily when
     * setSocket could not obtain it.
     */
    private synchronized void write(int type, String payload, byte[] buffer, boolean noSecure, int totalLen,
            int noSecurelen) throws IOException {
        if (outputStream == null) {
            outputStream = socket.getOutputStream();
        }
        protocolWrite.write(outputStream, type, payload, buffer, noSecure, totalLen, noSecurelen);
    }

    private boolean loggable() {
        return tunnel.loggable();
    }

    private void log(String content) {
        tunnel.log(this + " " + content);
    }

    private long timestamp() {
        return tunnel.timestamp();
    }

    /**
     * Missing socket or tunnel makes it return without setting isInit, so a later call after both
     * setters can still start the reader.
     */
    @Override
    public void init() {
        if (isInit != false) {
            return;
        }
        if (socket == null) {
            return;
        }

        if (tunnel == null) {
            return;
        }
        isInit = true;
        new Thread("tunnel_in") {
            // A separate decoder owned only by the reader thread, so reads never share state with
            // protocolWrite.
            private SecureProtocol protocolRead = new SecureProtocol() {
                @Override
                public boolean loggable() {
                    return SecureTunnelConnection.this.loggable();
                }

                @Override
                public void log(String content) {
                    SecureTunnelConnection.this.log(content);
                }

            };

            // The loop ends when read returns null or flag -1, when decryption fails, or when a
            // handler throws. Any of these falls through to close in finally.
            @Override
            public void run() {
                try {
                    if (inputStream == null) {
                        inputStream = socket.getInputStream();
                    }

                    // Socket.isConnected stays true after the socket closes, so in practice the
                    // loop ends through a failed read rather than this check.
                    while (socket.isConnected()) {
                        SecureProtocolData temp = protocolRead.read(inputStream);
                        if (temp == null || temp.flag == -1) {
                            break;
                        }
                        // Decryption happens before dispatch, so the handlers below see the
                        // plaintext array.
                        if (temp.isSecure && !SecureTools.isEmpty(temp.payload)) {
                            try {
                                handlerDecodeData(temp);
                            } catch (Exception e) {
                                Log.d("fail to encrypt data by DES : " + e.getMessage());
                                break;
                            }
                        }

                        // Key-exchange packets are passed whole to the manager, with their flag
                        // copied into encryptFlag, and skip the flag switch.
                        if (DataPacketType.isSecureProtocol(temp.flag)) {
                            temp.encryptFlag = temp.flag;
                            secureManager.handlerSecureProtocol(SecureTunnelConnection.this, temp);
                            continue;
                        }
                        // A heartbeat reply, which completes the ping started by ping().
                        if (temp.flag == 0) {
                            lastPingRespTime = timestamp();
                            lastPingRtt = lastPingRespTime - lastPingSendTime;
                            if (loggable()) {
                                log("ping in " + lastPingRtt + "ms");
                            }

                        } else if (temp.flag == 2) {
                            handlerWhiteBlackList(temp);
                        } else if (temp.flag == 3) {
                            // The fail code is set before throwing so close reports it. The plain
                            // Exception leaves it unchanged, because only IOException maps to
                            // -156.
                            failCode = -160;
                            throw new Exception("tunnel server register fail");
                        } else if (temp.flag == 6) {
                            failCode = -167;
                            throw new Exception("tunnel server has been full");
                        } else if (temp.flag == 83) {
                            handlerIPList(temp);
                        } else if (temp.flag == 103) {
                            if (temp.array != null) {
                                handlerResponse(temp);
                            }
                        } else if (temp.flag == 69) {// 接收返回的异常包，会进入这里
                            HandlerErrorStatus(temp);
                        } else if (temp.flag == 151) {
                            handlerSharkResponse(temp);
                        } else if (temp.flag == 70) {
                            // Middle-status packets are dropped unless receipt failover is enabled
                            // in the global config.
                            if (NVGlobalConfig.instance().getUseReceiptFailover() == false) {
                                continue;
                            }
                            handlerServerMiddleStatus(temp);
                        } else {
                            if (loggable()) {
                                log("unsupported tunnel type " + temp);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Server rejections (3, 6, unsupported transport) keep their own code, while
                    // read failures become -156.
                    String info = android.util.Log.getStackTraceString(e);
                    if (loggable()) {
                        log("recv error :" + info);
                    }
                    NetWorkLog.w("recv error :" + info);
                    error = e;
                    if (e instanceof IOException) {
                        failCode = -156;
                    }
                } finally {
                    close();
                }
            }

            private void handlerSharkResponse(SecureProtocolData temp) {
                // Forwards the raw bytes to the tunnel as a what = 4 message. A packet with no
                // array is dropped.
                if (temp.array != null) {
                    byte[] buffer = temp.array;
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = buffer;
                    tunnel.postNotifyMessage(SecureTunnelConnection.this, msg);
                }
            }

            // Expects a JSON array of objects with host s and port p. Any bad entry drops the
            // whole list, so postLoadbalance gets either every address or nothing. The hostname
            // constructor of InetSocketAddress tries to resolve the name on this reader thread.
            private void handlerIPList(SecureProtocolData data) {
                JSONArray array = null;
                JSONObject tt = null;
                if (!SecureTools.isEmpty(data.array)) {
                    SecureTools.ParseData secureData = SecureTools.parseData(data.zip, data.array);
                    if (!SecureTools.isEmpty(secureData.secureLoad)) {
                        try {
                            array = new JSONArray(secureData.secureLoad);
                            int l = array.length();
                            SocketAddress[] addrs = new SocketAddress[l];
                            for (int i = 0; i < l; i++) {
                                tt = array.getJSONObject(i);
                                SocketAddress addr = new InetSocketAddress(tt.getString("s"), tt.getInt("p"));
                                addrs[i] = addr;
                            }
                            tunnel.postLoadbalance(SecureTunnelConnection.this, addrs);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A t value of 0 or missing means the server offers no transport: -168 is set and the
            // exception escapes, because only JSONException is caught, and ends the connection.
            // Otherwise the white and black lists are posted with postReged.
            private void handlerWhiteBlackList(SecureProtocolData data) throws Exception {
                if (!SecureTools.isEmpty(data.array)) {
                    SecureTools.ParseData secureData = SecureTools.parseData(data.zip, data.array);
                    if (!SecureTools.isEmpty(secureData.secureLoad)) {
                        try {
                            JSONObject secureJsonData = new JSONObject(secureData.secureLoad);
                            int transport = secureJsonData.optInt("t");

                            if (transport <= 0) {
                                failCode = -168;
                                throw new Exception("tunnel does not support tunnel");
                            }
                            JSONArray wl = secureJsonData.optJSONArray("wl");
                            JSONArray bl = secureJsonData.optJSONArray("bl");
                            BlackWhiteList blackWhiteList = new BlackWhiteList(wl, bl);
                            if (loggable()) {
                                log("tunnel reged, wl=" + wl + ", bl=" + bl);
                            }
                            tunnel.postReged(SecureTunnelConnection.this, blackWhiteList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // i and c are required, and a missing one drops the response with only a stack trace.
            // h is optional, and s defaults to -1. The response is posted before any
            // secure-exception status is passed to the manager.
            private void handlerResponse(SecureProtocolData data) {
                TunnelResponse response = new TunnelResponse();
                try {
                    SecureTools.ParseData secureData = SecureTools.parseData(data.zip, data.array);
                    JSONObject jsonObject = new JSONObject(secureData.secureLoad);
                    response.id = jsonObject.getString("i");
                    response.statusCode = jsonObject.getInt("c");
                    response.headers = jsonObject.optJSONObject("h");
                    response.body = secureData.rsp;
                    data.encryptFlag = jsonObject.optInt("s", -1);
                    tunnel.postResponse(response);
                    if (DataPacketType.isSecureException(data.encryptFlag)) {
                        secureManager.handlerSecureProtocol(SecureTunnelConnection.this, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /*
             * 异常包的返回，通过这个方法获取id,再异步的转回去
             */
            private void HandlerErrorStatus(SecureProtocolData data) {
                // Requires a non-empty payload. The id comes from the payload JSON and the status
                // from the decoded body's s. Key expired, tid missing, key missing and key timeout
                // map to -140 to -143. A response with a known id is posted, then the manager
                // handles the status. Without s, -144 is posted whatever the id. Any parse error
                // drops the packet.
                if (!SecureTools.isEmpty(data.payload)) {
                    SecureTools.ParseData secureData = SecureTools.parseData(data.zip, data.array);
                    if (!SecureTools.isEmpty(secureData.secureLoad)) {
                        TunnelResponse response = new TunnelResponse();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(secureData.secureLoad));
                            if (!SecureTools.isEmpty(data.payload)) {
                                JSONObject temp = new JSONObject(data.payload);
                                if (temp.has("i")) {
                                    response.id = temp.getString("i");
                                }
                            }

                            if (jsonObject.has("s")) {
                                int e_id = jsonObject.getInt("s");
                                data.encryptFlag = e_id;
                                if (e_id == DataPacketType.KEY_EXPIRED_RESPONSE.getType()) {
                                    response.statusCode = -140;
                                } else if (e_id == DataPacketType.TID_NOEXIST_RESPONSE.getType()) {
                                    response.statusCode = -141;
                                } else if (e_id == DataPacketType.KEY_NOEXIST_RESPONSE.getType()) {
                                    response.statusCode = -142;
                                } else if (e_id == DataPacketType.KEY_TIMEOUT_RESPONSE.getType()) {
                                    response.statusCode = -143;
                                }

                                if (!TextUtils.isEmpty(response.id)) {
                                    tunnel.postResponse(response);
                                }
                                secureManager.handlerSecureProtocol(SecureTunnelConnection.this, data);
                            } else {
                                // 异常包处理
                                response.statusCode = -144;
                                tunnel.postResponse(response);
                            }

                        } catch (Exception e) {
                            return;
                        }
                    }

                }
            }

            // The payload must be JSON with non-empty b and t. The manager looks up the key for
            // them and the array is decrypted in place. With no key the array stays encrypted, and
            // invalid JSON throws, which stops the reader.
            private void handlerDecodeData(SecureProtocolData protocolData) throws Exception {
                JSONObject jsonObject = new JSONObject(protocolData.payload);
                if (jsonObject.has("b")) {
                    if (jsonObject.has("t")) {
                        String tempB2 = jsonObject.getString("b");
                        String tempTid = jsonObject.getString("t");
                        if (!SecureTools.isEmpty(tempB2) && !SecureTools.isEmpty(tempTid)) {
                            String b2Key = secureManager.getB2keyByB2(tempTid, tempB2);
                            if (!SecureTools.isEmpty(b2Key)) {
                                protocolData.array = secureManager.decryptData(protocolData.array, b2Key);
                                log("decryptData,b2key value : ");
                            }
                        }

                    }
                }
            }

            private void handlerServerMiddleStatus(SecureProtocolData temp) {
                try {
                    // s defaults to 0 and i to null before the status is posted to the tunnel. Any
                    // parse error is only printed.
                    JSONObject jsonObject = new JSONObject(new String(temp.array));
                    int status = jsonObject.optInt("s", 0);
                    String traceId = jsonObject.optString("i", null);
                    tunnel.postServerMiddleStatus(SecureTunnelConnection.this, status, traceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void setSocket(Socket socket) {
        // A null argument keeps the previous socket, but the streams are still re-fetched from it.
        if (socket != null) {
            this.socket = socket;
        }

        if (this.socket != null) {
            try {
                this.outputStream = this.socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                this.inputStream = this.socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public Socket getSocket() {
        return this.socket;
    }

    @Override
    public void setModel(Object model) {
        this.tag = model;
    }

    @Override
    public Object getModel() {
        return this.tag;
    }

    @Override
    public void setTunnel(Tunnel tunnel) {
        // A null tunnel is ignored, keeping the previous one.
        if (tunnel != null) {
            this.tunnel = tunnel;
        }
    }

    @Override
    public long getLastPingSendTime() {
        return lastPingSendTime;
    }

    @Override
    public long getLastPingRespTime() {
        return lastPingRespTime;
    }

    @Override
    public void notifyMessage(Message msg) {

    }

    @Override
    public boolean writeSecure(SecureProtocolData data) {
        boolean temp = true;
        try {

            this.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            temp = false;
            this.close();
        }
        return temp;
    }

    @Override
    public void readSecure(SocketSecureCell cell) {
        // Nothing

    }

    @Override
    public boolean isSocketConnected() {
        // Socket.isConnected reports whether the socket was ever connected, so it stays true after
        // close.
        return this.socket.isConnected();
    }

    @Override
    public InetAddress getSecureSocketAddress() {
        // Returns the local address, not the remote one, or null before a socket is set.
        if (socket != null) {
            return socket.getLocalAddress();
        }
        return null;
    }
}
