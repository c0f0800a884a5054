// Stand-in for the push SDK's PushServiceHelper (the push service is not available here): start
// registers this device with the push gateway (push.example, through the JVM's https proxy) by
// the push tunnel's login packet, keeps the token it is given in the push service's preferences
// and broadcasts com.dianping.dpmtpush.RECEIVE_TOKEN to the app; while the gateway cannot be
// reached it tries again every second for a minute. getToken reads the kept token, null when
// there is none.
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;

public class PushServiceHelper {
    private static final String HOST = "push.example";
    private static final int PORT = 80;

    public static String getToken(Context context) {
        return context.getSharedPreferences("com.dianping.dpmtpush", Context.MODE_PRIVATE).getString("token", null);
    }

    public static void start(Context context) {
        final Context app = context.getApplicationContext();
        Thread register = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt < 60; attempt++) {
                    try {
                        String token = login(getToken(app));
                        app.getSharedPreferences("com.dianping.dpmtpush", Context.MODE_PRIVATE).edit().putString("token", token).apply();
                        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN").setPackage(app.getPackageName()));
                        return;
                    } catch (Exception e) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            }
        }, "push-register");
        register.setDaemon(true);
        register.start();
    }

    /** Logs in with the kept token (a new one is issued for none) and returns the gateway's token. */
    private static String login(String kept) throws Exception {
        try (Socket socket = new Socket(ProxySelector.getDefault().select(URI.create("https://" + HOST)).get(0))) {
            socket.connect(InetSocketAddress.createUnresolved(HOST, PORT), 10000);
            socket.setSoTimeout(10000);
            byte[] body = new JSONObject().put("t", kept == null ? "" : kept).toString().getBytes("UTF-8");
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(body.length + 3);
            out.writeByte(150);
            out.writeByte(3);
            out.writeByte(1);
            out.write(body);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] reply = new byte[in.readInt() - 1];
            in.readUnsignedByte();
            in.readFully(reply);
            JSONObject answer = new JSONObject(new String(reply, 2, reply.length - 2, "UTF-8"));
            if (reply[1] != 2 || answer.optInt("s", -1) != 0 || answer.optString("t").isEmpty()) {
                throw new IllegalStateException("login refused");
            }
            return answer.optString("t");
        }
    }
}
