package com.meituan.android.time;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import localserver.OutsideHosts;
import localserver.TimeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time sync's fallback reads the time service's clock (under its fixed host) and keeps the offset. */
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
}
