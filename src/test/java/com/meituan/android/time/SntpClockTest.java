package com.meituan.android.time;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.OutsideHosts;
import localserver.TimeServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The time sync's fallback reads the time service's clock (under its fixed host) and keeps the offset.
 * Tests run by name: the JVM keeps the time service's connection for reuse, so the other server goes first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SntpClockTest {

    @Test
    public void serverTimeGivesTheKeptOffset() throws Exception {
        OutsideHosts.start().route(new TimeServer().port(), Uri.parse(SntpClock.MEITUAN_NTP_SERVER_URL).getHost());
        Context app = RuntimeEnvironment.getApplication();
        SntpClock.getInstance().setContext(app);
        SntpClock.getInstance().syncTimeWithMeituanServer();
        for (int i = 0; i < 500 && !app.getSharedPreferences("status", 0).contains(SntpClock.PREF_KEY_TIME_OFFSET); i++) {
            Thread.sleep(10);
        }
        long offset = app.getSharedPreferences("status", 0).getLong(SntpClock.PREF_KEY_TIME_OFFSET, Long.MIN_VALUE);
        assertTrue("offset " + offset, Math.abs(offset) < 5000);
        assertTrue(Math.abs(SntpClock.currentTimeMillis() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void answerWithoutServerTimeKeepsTheClock() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CountDownLatch answered = new CountDownLatch(1);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes("UTF-8"));
            exchange.close();
            answered.countDown();
        });
        server.start();
        OutsideHosts.start().route(server.getAddress().getPort(), Uri.parse(SntpClock.MEITUAN_NTP_SERVER_URL).getHost());
        SntpClock.getInstance().setContext(RuntimeEnvironment.getApplication());
        SntpClock.getInstance().syncTimeWithMeituanServer();
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        server.stop(0);
        assertTrue(Math.abs(SntpClock.currentTimeMillis() - System.currentTimeMillis()) < 5000);
    }
}
