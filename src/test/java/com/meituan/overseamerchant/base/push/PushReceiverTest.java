package com.meituan.overseamerchant.base.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.User;
import com.meituan.overseamerchant.home.CouponVerificationTest;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The push service's token broadcast makes the app report the token for the signed-in account (overseas/msg/reportToken). */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void tokenBroadcastReportsTheTokenForTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MerchantBackend backend = CouponVerificationTest.startBackend();
        User user = new User();
        user.setBizAcctId(42);
        user.setAccessToken("token-1");
        AuthDataStore.saveUser(user);
        app.getSharedPreferences("com.dianping.dpmtpush", Context.MODE_PRIVATE).edit().putString("token", "push-7").commit();

        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN").setPackage(app.getPackageName()));
        for (int i = 0; i < 500 && backend.pushToken(42) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(backend.pushToken(42));
        assertTrue(backend.pushToken(42), backend.pushToken(42).contains("\"token\":\"push-7\""));
        backend.stop();
    }
}
