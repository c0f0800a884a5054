package com.meituan.android.common.babel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.android.knb.util.BabelLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import reportsink.ReportSink;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabelReportTest {

    @Test
    public void webPageLogIsUploadedGzippedToTheLogServer() throws Exception {
        ReportSink sink = new ReportSink();
        sink.useAsHttpProxy();
        sink.answer("appmock.example", "{\"status\":200}");
        KiteFly.isMock = true;
        try {
            ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
            Map<String, Object> optional = new HashMap<>();
            optional.put("url", "https://m.example/coupon");
            BabelLogger.reportLogNow("knb_page_load", optional, 120L);

            ReportSink.Report report = sink.await("appmock.example", 10000);
            assertNotNull(report);
            String body = report.text();
            assertTrue(body, body.contains("\"type\":\"knb_page_load\"") && body.contains("\"category\":\"fe_knb_report\""));
            assertTrue(body, body.contains("\"value\":120") && body.contains("m.example\\/coupon"));
        } finally {
            KiteFly.isMock = false;
            sink.close();
        }
    }

    @Test
    public void typeWhoseDirectReportTheBabelConfigSwitchesOffIsNotSent() throws Exception {
        ReportSink sink = new ReportSink();
        sink.useAsHttpProxy();
        sink.answer("appmock.example", "{\"status\":200}");
        KiteFly.isMock = true;
        try {
            Application app = RuntimeEnvironment.getApplication();
            File horn = new File(app.getFilesDir(), "horn");
            horn.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(horn, "babel"));
            out.write(("{\"knb_page_error\":{\"direct\":{\"toggle\":false},\"pick\":{\"toggle\":true}},"
                    + "\"knb_page_warn\":{\"direct\":{\"toggle\":false}}}").getBytes("UTF-8"));
            out.close();
            ContextSingleton.bindInstance(app);
            BabelLogger.reportLogNow("knb_page_error", new HashMap<String, Object>(), 1L);
            BabelLogger.reportLogNow("knb_page_warn", new HashMap<String, Object>(), 3L);
            BabelLogger.reportLogNow("knb_page_load", new HashMap<String, Object>(), 2L);

            ReportSink.Report report = sink.await("appmock.example", 10000);
            assertNotNull(report);
            String body = report.text();
            assertTrue(body, body.contains("\"type\":\"knb_page_load\"") && !body.contains("knb_page_error")
                    && !body.contains("knb_page_warn"));
        } finally {
            KiteFly.isMock = false;
            sink.close();
        }
    }
}
