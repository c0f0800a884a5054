package com.dianping.crashreport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.crashreport.init.BaseCrashReportData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import reportsink.ReportSink;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportManagerTest {
    private static BaseCrashReportData data() {
        return new BaseCrashReportData() {
            public String getAppId() { return "108"; }
            public boolean isDebug() { return false; }
            public JSONObject getUserInfo() { return new JSONObject(); }
            public String getSchemas() { return "ossmer://home\n"; }
        };
    }

    @Test
    public void caughtCrashIsRecordedAndSentToTheSink() throws Exception {
        ReportSink sink = new ReportSink();
        sink.useAsHttpProxy();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CrashReportManager.initialize(app, data(), new DefaultStrategy());
            CrashReportManager.sendCrash(1, "java.lang.IllegalStateException: boom\n\tat a.b(c.java:1)", "main");
            assertTrue(new File(app.getFilesDir(), "crash_report.bak").exists());
            ReportSink.Report report = sink.await("/crashlog", 5000);
            assertNotNull(report);
            assertTrue(report.text(), report.text().contains("IllegalStateException: boom"));
        } finally {
            sink.close();
        }
    }

    @Test
    public void crashIsDroppedWhenStrategySwitchIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        CrashReportManager.initialize(app, data(), new DefaultStrategy() {
            @Override
            public boolean isSwitcherOn(int crashType) { return false; }
        });
        CrashReportManager.reportFile.delete();
        CrashReportManager.sendCrash(1, "boom", "main");
        assertFalse(CrashReportManager.reportFile.exists());
    }
}
