package com.meituan.passport.moduleinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.passport.api.ICallbackBase;
import com.meituan.passport.pojo.LogoutInfo;
import com.meituan.passport.pojo.LogoutResult;
import com.meituan.passport.standin.PassportUserServer;
import com.meituan.passport.utils.PassportMiscUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.OutsideHosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service loader's logout check asks the passport user service, at its fixed address, whether a logout may go on. */
@RunWith(RobolectricTestRunner.class)
public class CheckLogoutServiceProviderTest {

    @Test
    public void logoutCheckAnswersWhatTheUserServiceHolds() throws Exception {
        PassportUserServer server = new PassportUserServer();
        OutsideHosts.start().route(server.port(), PassportUserServer.HOST);
        try {
            ServiceLoader.init(RuntimeEnvironment.getApplication(), null);
            server.holdLogout("wallet", "A payment is under way");

            Answer held = check("https://h5.example/mine", new LogoutInfo("wallet", 1, "{}"));
            assertFalse(held.result.canLogout);
            assertEquals("A payment is under way", held.result.message);
            assertTrue(check("https://h5.example/mine", new LogoutInfo("settings", 1, "")).result.canLogout);

            // Without the page's address the check fails at once, asking nobody.
            Answer unasked = check("", new LogoutInfo("settings", 1, ""));
            assertTrue(unasked.failed);
            assertNull(unasked.error);
            assertEquals(2, server.logoutChecks());
        } finally {
            server.stop();
        }
    }

    private static Answer check(String url, LogoutInfo info) throws InterruptedException {
        final Answer answer = new Answer();
        PassportMiscUtils.checkCanLogout(url, info, new ICallbackBase<LogoutResult>() {
            @Override
            public void onSuccess(LogoutResult result) {
                answer.result = result;
                answer.done.countDown();
            }

            @Override
            public void onFailed(Throwable throwable) {
                answer.failed = true;
                answer.error = throwable;
                answer.done.countDown();
            }
        });
        assertTrue(answer.done.await(10, TimeUnit.SECONDS));
        return answer;
    }

    private static final class Answer {
        final CountDownLatch done = new CountDownLatch(1);
        volatile LogoutResult result;
        volatile boolean failed;
        volatile Throwable error;
    }
}
