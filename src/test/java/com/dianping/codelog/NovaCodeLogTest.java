package com.dianping.codelog;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NovaCodeLogTest {
    @Test
    public void loggedLinesAreWrittenToTheFileAndQueried() throws Exception {
        NovaCodeLog.init(RuntimeEnvironment.getApplication(), new IExtraLogInfo() {
            public String getUnionId() { return "u1"; }
            public JSONObject getExtraInfo() { return null; }
            public String getAppId() { return "108"; }
        });
        NovaCodeLog.i(NovaCodeLogTest.class, "first line");
        NovaCodeLog.e(NovaCodeLogTest.class, "order", "second line");
        // Lines are written on the appender's own thread, so the query is repeated until they show.
        String all = "";
        long end = System.currentTimeMillis() + 5000;
        while (!(all.contains("first line") && all.contains("second line")) && System.currentTimeMillis() < end) {
            final AtomicReference<List<String>> lines = new AtomicReference<>();
            final CountDownLatch done = new CountDownLatch(1);
            NovaCodeLog.queryLogs(10, new IQueryLogLisnter() {
                public void queryLog(List<String> result) {
                    lines.set(result);
                    done.countDown();
                }
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            all = String.valueOf(lines.get());
        }
        assertTrue(all, all.contains("first line") && all.contains("second line"));
    }
}
