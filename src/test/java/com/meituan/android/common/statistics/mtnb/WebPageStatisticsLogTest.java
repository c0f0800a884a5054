package com.meituan.android.common.statistics.mtnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.statistics.Interface.AppInfoProvider;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import reportsink.ReportSink;

/** A web page's MTNB "log" writes its event through the app's statistics to the sink. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPageStatisticsLogTest {

    private static JsMessage log(String data) {
        JsMessage message = new JsMessage();
        message.setMethodName("log");
        message.setCallbackId("7");
        message.setData(data);
        return message;
    }

    @Test
    public void pageEventReachesTheSinkAndThePageGetsItsReply() throws Exception {
        ReportSink sink = new ReportSink();
        sink.useAsHttpProxy();
        StatisticsFacade.initStatistics(RuntimeEnvironment.getApplication(), new AppInfoProvider() {
        });
        final List<String> replies = new ArrayList<>();
        StatJsNativeCommand command = new StatJsNativeCommand();
        command.setJsBridge((JsNativeBridge) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{JsNativeBridge.class}, (proxy, method, args) -> {
                    if (method.getName().equals("jsResponseCallback")) replies.add((String) args[0]);
                    return null;
                }));
        try {
            command.execute(log("{\"data\":\"{\\\"nm\\\":\\\"MC\\\",\\\"category\\\":\\\"oversea_biz\\\","
                    + "\\\"val_bid\\\":\\\"b_web_btn\\\",\\\"val_cid\\\":\\\"c_web\\\",\\\"val_lab\\\":{\\\"k\\\":\\\"v\\\"}}\"}"));
            command.execute(log("{\"data\":\"{\\\"nm\\\":\\\"NOPE\\\"}\"}"));
            command.execute(log("not json"));
            StatisticsFacade.flushEvents();

            ReportSink.Report report = sink.await("report.statistics.example", 5000);
            assertNotNull(report);
            assertTrue(report.text(), report.text().contains("b_web_btn") && report.text().contains("c_web"));
            assertEquals(3, replies.size());
            JSONObject ok = new JSONObject(replies.get(0));
            assertEquals("7", ok.getString("callbackId"));
            assertEquals(0, ok.getJSONObject("data").getInt("status"));
            assertEquals("b_web_btn", ok.getJSONObject("data").getJSONObject("data").getString("val_bid"));
            assertEquals(1, new JSONObject(replies.get(1)).getJSONObject("data").getInt("status"));
            assertEquals(1, new JSONObject(replies.get(2)).getJSONObject("data").getInt("status"));
        } finally {
            sink.close();
        }
    }
}
