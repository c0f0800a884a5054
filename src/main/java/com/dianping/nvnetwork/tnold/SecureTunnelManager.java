/*
 * Manages encryption for a tunnel's connections around one SocketSecureManager named after the
 * tunnel, and maps each connection to its own TNSecureCell. addTunnelHandler registers a
 * connection's cell, then sends the secure request on a scheduled task. Incoming key packets pass
 * through handleKeyPacket to that connection's cell, and decryptPayload decrypts data frames with
 * a key looked up from fields in their JSON payload. addTunnelHandler must come before packets for
 * that connection arrive, and removeTunnelHandler undoes it.
 */
package com.dianping.nvnetwork.tnold;

import android.content.Context;

import com.dianping.nvnetwork.tnold.TNTunnelClient.TunnelStrategy;
import com.dianping.nvnetwork.tnold.secure.SecureInfoCache;
import com.dianping.nvnetwork.tnold.secure.SecureRequestFactory;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureCell;
import com.dianping.nvnetwork.tunnel.Encrypt.SocketSecureManager;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvnetwork.tunnel.tool.SecureTools;
import com.dianping.nvtunnelkit.core.TaskScheduler;
import com.dianping.nvtunnelkit.exception.TunnelException;
import com.dianping.nvtunnelkit.kit.Tunnel;
import com.dianping.nvtunnelkit.logger.LoggerFactory;
import com.dianping.nvtunnelkit.logger.TunnelLog;
import com.dianping.nvtunnelkit.utils.StringUtils2;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * pre-Connection: generate encrypt key
 *
 */

public class SecureTunnelManager {

    private final static String logTag = LoggerFactory.tag("TNSecureManagerHelper");

    private final SocketSecureManager secureManager;
    private final Tunnel tunnel;

    /**
     * Links each connection to the cell registered with secureManager; concurrent because the
     * scheduled task and callers on other threads use it.
     */
    private final Map<TNBaseConnection, SocketSecureCell> cellMap;
    private final TunnelStrategy callback;

    public SecureTunnelManager(Tunnel tunnel , Context context , TunnelStrategy callback){
        String tunnelName = tunnel.getConfig().getTunnelName();
        if (StringUtils2.isEmpty(tunnelName)) {
            // An empty tunnel name is rejected because it names the shared SocketSecureManager
            // instance and the secure info cache.
            throw new IllegalArgumentException("tunnelName can not be null.");
        }
        this.cellMap = new ConcurrentHashMap<TNBaseConnection, SocketSecureCell>();
        this.secureManager = SocketSecureManager.newInstance( tunnelName);
        this.secureManager.enableSignB2key( true);
        if (tunnel.getConfig().isSecureInfoCacheEnabled()) {
            this.secureManager.setCacheSecureInfo(new SecureInfoCache(context, tunnelName));
        }
        this.tunnel = tunnel;
        this.callback = callback;
        if (null != callback) {
            // The callback is told only after every field is set, so it may use this manager at
            // once.
            callback.onSecureManagerCreated(this);
        }
    }

    public void addSecureEventListener(SocketSecureManager.OnSocketSecureManagerEventLisenter lisenter){
        secureManager.addOnSocketSecureManagerEventLisenter(lisenter);
    }

    public void decryptPayload(SecureProtocolData data) throws Exception{
        if(data == null){
            return;
        }

        // Only frames marked secure and carrying JSON are decrypted; frames without both "b" and
        // "t", or with either empty, keep their array as it is.
        if(data.isSecure && data.payload != null) {
            JSONObject jsonObject = new JSONObject(data.payload);
            if (jsonObject.has("b") && jsonObject.has("t")) {

                String b = jsonObject.getString("b");
                String t = jsonObject.getString("t");
                if (SecureTools.isEmpty(b) || SecureTools.isEmpty(t)) {
                } else {
                    String decryptKey = this.secureManager.getB2keyByB2(t, b);
                    if (SecureTools.isEmpty(decryptKey)) {
                        TunnelLog.info( logTag, "process data packet, encrypt error.");
                        // An empty key means the frame cannot be decrypted, so this throws instead
                        // of passing ciphertext on.
                        throw new TunnelException("b2key is empty.");
                    }
                    // The decrypted bytes replace data.array in place.
                    data.array = secureManager.decryptData(data.array, decryptKey);
                }
            }
        }
    }

    public ByteBuffer buildSecureBuffer(SecureProtocolData data) {
        return SecureTunnelEncoder.encode(data, secureManager);
    }


    public void handleSecureProtocol(SecureProtocolData data, TNBaseConnection connection) {
        if(data == null){
            return ;
        }
        SocketSecureCell secureCell = this.cellMap.get(connection);
        // Packets for a connection with no registered cell are dropped without notice.
        if (secureCell != null) {
            this.secureManager.handlerSecureProtocol( secureCell, data);
        }
    }

    public  void addTunnelHandler( final TNBaseConnection connection){
        final SocketSecureCell cell = new TNSecureCell(connection , this);
        secureManager.addSocketSecureHandler( cell);
        // The cell is registered and mapped before the task is scheduled, so replies to the secure
        // request can find it through cellMap.
        cellMap.put(connection, cell);

        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                try{
                    connection.onPreConnectionReady();
                    if(tunnel.getConfig().isEncryptClosed()){
                        TunnelLog.info(logTag, "tunnel close encrypt.");
                        // don't supported encrypt
                    }else {
                        // Key generation runs only while the shared manager is not yet encrypted,
                        // so connections opened later reuse the existing state.
                        if( !secureManager.isEncrypted()){
                            TunnelLog.info(logTag, "init secure tunnel.");
                            // generate key pair
                            secureManager.init();
                        }else{
                            TunnelLog.info(logTag, "has init the secure tunnel.");
                        }
                        // send secure request
                        SecureProtocolData secureData = SecureRequestFactory.createSecureRequest(callback == null ?  null : callback.getSecureRequestInfo());
                        cell.writeSecure(secureData);
                    }
                }catch (Throwable e){
                    TunnelLog.error(logTag , e);
                    // Any failure during setup closes the connection instead of leaving it
                    // half-configured.
                    tunnel.closeConnection(connection);
                }
            }
        });
    }

    public boolean handleKeyPacket(SecureProtocolData data, TNBaseConnection connection){
        boolean isSecureProtocol = false;
        if(data == null){
            return isSecureProtocol;
        }
        if (SecureProtocol.DataPacketType.isSecureProtocol(data.flag)) {
            TunnelLog.info( logTag,"handler key generate, flag: "+ data.flag);
            // The packet flag is copied into encryptFlag before the cell sees the data; true is
            // returned even if no cell handled it.
            data.encryptFlag = data.flag;
            isSecureProtocol = true;
            handleSecureProtocol(data, connection);
        }
        return isSecureProtocol;
    }

    public  boolean isEncrypted(){
        return secureManager.isEncrypted();
    }


    public void removeTunnelHandler(TNBaseConnection connection){
        // Removing from the map first makes a second call for the same connection a no-op.
        SocketSecureCell cell = cellMap.remove(connection);
        if (cell != null) {
            secureManager.removeSocketSecureHandler( cell);
        }
    }

    public void configureDeviceInfo(String deviceType, String uuid, String cityId, String version) {
        secureManager.setDeviceInfo(deviceType, uuid, cityId, version);
    }
}
