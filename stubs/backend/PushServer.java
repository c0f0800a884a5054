// Stand-in for the push service (its gateway cannot be had here): a TCP server on a loopback port
// speaking the push tunnel's packets (4-byte length, 1-byte flag, payload; flag 150 from the app,
// 151 to it, 0 ping). It logs devices in with a token, keeps each connection's registered
// commands, answers heartbeats, and push(cmd, content) sends a message to every logged-in
// connection (the app's global commands need no registration; the app drops commands it does not
// listen to and reports each delivery back). The app reaches it through TunnelManager's tunnel
// addresses.
package backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class PushServer {
    private static final int TO_SERVER = 150;
    private static final int TO_APP = 151;

    private class Client {
        final DataOutputStream out;
        final Set<String> commands = new CopyOnWriteArraySet<String>();
        String token = "";

        Client(Socket socket) throws IOException {
            out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(int flag, byte[] payload) throws IOException {
            out.writeInt(payload.length + 1);
            out.writeByte(flag);
            out.write(payload);
            out.flush();
        }

        void reply(int cmd, JSONObject body) throws IOException {
            byte[] json = body.toString().getBytes("UTF-8");
            byte[] payload = new byte[json.length + 2];
            payload[0] = 3;
            payload[1] = (byte) cmd;
            System.arraycopy(json, 0, payload, 2, json.length);
            send(TO_APP, payload);
        }
    }

    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private final List<String> feedback = new CopyOnWriteArrayList<String>();
    private ServerSocket server;
    private long nextMessageId = 1;
    private int nextToken = 1;

    public PushServer start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "push-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "push-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public SocketAddress address() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort());
    }

    public void stop() throws IOException {
        server.close();
    }

    /**
     * The connections that have logged in.
     */
    public int loggedIn() {
        int n = 0;
        for (Client c : clients) {
            n += c.token.isEmpty() ? 0 : 1;
        }
        return n;
    }

    /**
     * The delivery reports received: "cmd:status" each.
     */
    public List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    /**
     * Sends content under cmd to every logged-in connection; returns how many it went to.
     */
    public synchronized int push(String cmd, byte[] content) throws IOException {
        int sent = 0;
        for (Client c : clients) {
            if (c.token.isEmpty()) {
                continue;
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            byte[] cmdBytes = cmd.getBytes("UTF-8");
            d.writeByte(3);
            d.writeByte(5);
            d.writeShort(hash16(c.token));
            d.writeLong(nextMessageId++);
            d.writeByte(cmdBytes.length);
            d.write(cmdBytes);
            d.writeLong(System.currentTimeMillis());
            d.writeLong(System.currentTimeMillis() + 60 * 1000);
            d.writeShort(content.length);
            d.write(content);
            c.send(TO_APP, b.toByteArray());
            sent++;
        }
        return sent;
    }

    private static int hash16(String s) {
        int hash = s.hashCode();
        return (hash >>> 16) ^ (hash & 0xffff);
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            client = new Client(socket);
            clients.add(client);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int length = in.readInt();
                int flag = in.readUnsignedByte();
                byte[] payload = new byte[length - 1];
                in.readFully(payload);
                if (flag == 0) {
                    client.send(0, new byte[0]);
                } else if (flag == TO_SERVER && payload.length >= 2) {
                    handle(client, payload[1], new JSONObject(new String(payload, 2, payload.length - 2, "UTF-8")));
                }
            }
        } catch (Exception e) {
            if (client != null) {
                clients.remove(client);
            }
        }
    }

    private void handle(Client client, int cmd, JSONObject body) throws Exception {
        if (cmd == 1) {
            String token = body.optString("t");
            if (token.isEmpty()) {
                synchronized (this) {
                    token = "token-" + nextToken++;
                }
            }
            client.token = token;
            client.reply(2, new JSONObject().put("s", 0).put("t", token).put("h", 30).put("o", 30));
        } else if (cmd == 3) {
            JSONObject status = new JSONObject();
            for (String c : body.optString("c").split("\\|")) {
                if (body.optInt("a") == 1) {
                    client.commands.add(c);
                } else {
                    client.commands.remove(c);
                }
                status.put(c, 0);
            }
            client.reply(4, new JSONObject().put("i", body.optInt("i")).put("s", 0).put("c", status.toString()));
        } else if (cmd == 6) {
            feedback.add(body.optString("c") + ":" + body.optInt("s"));
        } else if (cmd == 7) {
            client.reply(8, new JSONObject().put("s", 0));
        }
    }
}
