package com.dianping.nvnetwork;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dianping.nvnetwork.fork.RxForkHttpService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

/** Plain HTTP through the NV client and its interceptors; a tunnel request goes over HTTP while the tunnel is closed. */
@RunWith(RobolectricTestRunner.class)
public class NVDefaultNetworkServiceTest {

    @Test
    public void interceptedRequestAndTunnelRequestGoOverHttp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String shop = exchange.getRequestHeaders().getFirst("shop");
            byte[] reply = (exchange.getRequestURI().getPath() + " for " + shop).getBytes("UTF-8");
            exchange.sendResponseHeaders(shop == null ? 400 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/orders";
            NVDefaultNetworkService client = new NVDefaultNetworkService.Builder(app).addInterceptor(new RxInterceptor() {
                @Override
                public Observable<Response> intercept(RxChain chain) {
                    return chain.proceed(chain.request().newBuilder().addHeaders("shop", "11").build());
                }
            }).enableMock(true).build();

            Response response = client.execSync(new Request.Builder().url(url).get());
            assertEquals(200, response.statusCode());
            assertEquals("/orders for 11", new String(response.result(), "UTF-8"));

            Request plain = new Request.Builder().url(url).addHeaders("shop", "12").get();
            Response overTunnel = RxForkHttpService.instance(app).exec(plain, Response.TUNNEL_CIP).toBlocking().first();
            assertEquals("/orders for 12", new String(overTunnel.result(), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }
}
