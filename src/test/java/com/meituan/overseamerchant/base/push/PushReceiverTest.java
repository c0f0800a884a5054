package com.meituan.overseamerchant.base.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.User;
import com.meituan.overseamerchant.home.CouponVerificationTest;

import java.net.InetSocketAddress;

import backend.MerchantBackend;
import backend.PushServer;
import localserver.OutsideHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The push SDK started with the app registers with the push gateway (reached through the JVM's
 * proxy setting) and broadcasts its token; the app's receiver reports it for the signed-in account
 * (overseas/msg/reportToken).
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void tokenFromTheGatewayIsReportedForTheAccount() throws Exception {
        User user = new User();
        user.setBizAcctId(42);
        user.setAccessToken("access-1");
        AuthDataStore.saveUser(user);
        MerchantBackend backend = CouponVerificationTest.startBackend();
        // the gateway comes up after the app's start and the back end's: the SDK keeps trying
        PushServer gateway = new PushServer().start();
        OutsideHosts.start().route(((InetSocketAddress) gateway.address()).getPort(), "push.example");
        for (int i = 0; i < 3000 && backend.pushToken(42) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(backend.pushToken(42));
        // the token that the gateway issued
        assertTrue(backend.pushToken(42), backend.pushToken(42).contains("\"token\":\"token-1\""));
        gateway.stop();
        backend.stop();
    }
}
