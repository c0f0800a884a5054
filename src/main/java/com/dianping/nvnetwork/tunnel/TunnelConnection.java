/*
 * Defines the contract for one tunnel connection: it holds a Socket and a model object, belongs to
 * a Tunnel, sends TunnelRequest objects, and reports ping timing and round-trip time.
 */
package com.dianping.nvnetwork.tunnel;

import android.os.Message;

import java.net.Socket;

public interface TunnelConnection {

    int SUCCESS_PING = 1;

    int FAIL_PING = 2;

    void init();
    void startPing();
    void send(TunnelRequest task)throws Exception;
    void setSocket(Socket socket);
    void setModel(Object model);
    void setTunnel(Tunnel t);
    Object getModel();
    void close();
    void notifyConnectionMessage(Message msg);
    int rtt();
    Socket getSocket();
    long getLastPingSendTime();
    long getLastPingRespTime();
    void register()throws Exception;
    void ping()throws Exception;
    void loadbalance()throws Exception;
}
