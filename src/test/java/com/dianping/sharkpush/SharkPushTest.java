package com.dianping.sharkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.tunnel.TunnelManager;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import backend.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** After init the app logs in over the push tunnel, and a registered command receives the payload pushed to it. */
@RunWith(RobolectricTestRunner.class)
public class SharkPushTest {

    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.call());
    }

    @Test
    public void registeredCommandReceivesThePush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final PushServer server = new PushServer().start();
        try {
            NVGlobal.init(app, 108, new NVGlobal.UnionidCallback() {
                @Override public String unionid() { return "union-1"; }
            });
            TunnelManager.getInstance(app).setTunnelAddresses(Collections.singletonList(server.address()));
            SharkPush.init();

            final AtomicReference<String> received = new AtomicReference<>();
            SharkPush.registerPush("verify_notice", new SharkPushRequest.PushCallback() {
                @Override public void onReceive(String cmd, byte[] data) { received.set(cmd + ":" + new String(data)); }
                @Override public void onError(String cmd, int code, String msg) { received.set("error " + code); }
            });
            waitUntil(() -> server.loggedIn() == 1);

            assertEquals(1, server.push("verify_notice", "C100 verified".getBytes("UTF-8")));
            waitUntil(() -> received.get() != null);
            assertEquals("verify_notice:C100 verified", received.get());
            waitUntil(() -> server.feedback().contains("verify_notice:0"));
        } finally {
            server.stop();
        }
    }
}
