package com.sankuai.titans.protocol.utils.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.singleton.NetFactorySingleton;
import com.sankuai.meituan.kernel.net.NetParams;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A page's request proxied through the app's HTTP stack comes back as the WebView's response: CORS names made canonical, MIME type without parameters. */
@RunWith(RobolectricTestRunner.class)
public class ProxyHttpUtilsTest {
    private ServerSocket server;

    @Before
    public void startServer() throws Exception {
        // Answers one request with lower-case CORS header names, as some servers send them.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                while (!in.readLine().isEmpty()) {
                }
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/pdf; qs=0.9\r\naccess-control-allow-origin: *\r\n"
                        + "Content-Length: 8\r\nConnection: close\r\n\r\n%PDF-1.4").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (Exception ignored) {
            }
        }).start();
        NetFactorySingleton.init(RuntimeEnvironment.getApplication(), new INetFactoryImpl(), new NetParams() {
            public String getAppId() { return "108"; }
            public int getType() { return 0; }
            public long getCacheSize() { return 0; }
            public long getTimestamp() { return 0; }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void proxiedPageRequestBecomesWebResponse() throws Exception {
        RawResponse raw = ProxyHttpUtils.executeRequest(null, "http://localhost:" + server.getLocalPort() + "/doc.pdf", "GET", null);
        assertTrue(ProxyHttpUtils.isSuccessful(raw));
        ProxyResponse response = ProxyHttpUtils.buildResponse(raw);
        assertEquals("application/pdf", response.getMimeType());
        assertEquals("*", response.getHeaders().get("Access-Control-Allow-Origin"));
    }
}
