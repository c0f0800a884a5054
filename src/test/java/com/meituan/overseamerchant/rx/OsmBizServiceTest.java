package com.meituan.overseamerchant.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.singleton.NetFactorySingleton;
import com.sankuai.meituan.kernel.net.NetParams;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's Retrofit service goes out through the kernel net factory with its path, query, JSON body and user agent. */
@RunWith(RobolectricTestRunner.class)
public class OsmBizServiceTest {

    @Test
    public void tokenReportReachesTheServer() throws Exception {
        final List<String> seen = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            seen.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            seen.add(body.toString("UTF-8"));
            byte[] reply = "{\"code\":200}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            INetFactoryImpl factory = new INetFactoryImpl();
            NetFactorySingleton.init(RuntimeEnvironment.getApplication(), factory, new NetParams() {
                @Override public String getAppId() { return "device-1"; }
                @Override public int getType() { return 108; }
                @Override public long getCacheSize() { return 0; }
                @Override public long getTimestamp() { return 0; }
                @Override public String getUserAgent() { return "merchant-test"; }
            });
            OsmBizService service = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .callFactory(NetFactorySingleton.getInstance().fetch("api"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(OsmBizService.class);
            AddTokenParam param = new AddTokenParam();
            param.setAddTokenReq(new ReportPushToken());

            Response<ResponseBody> response = service.reportPushTokenIM(7L, "bs 1", param).execute();

            assertEquals(200, response.code());
            assertEquals("{\"code\":200}", response.body().string());
            assertEquals("POST /overseas/msg/reportToken?userId=7&ly_bsid=bs%201", seen.get(0));
            assertEquals("merchant-test", seen.get(1));
            assertTrue(seen.get(2), seen.get(2).startsWith("{\"addTokenReq\":{"));
        } finally {
            server.stop(0);
        }
    }
}
