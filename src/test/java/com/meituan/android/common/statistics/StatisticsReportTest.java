package com.meituan.android.common.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.meituan.android.base.util.StatisticsUtils;
import com.meituan.android.common.statistics.Interface.AppInfoProvider;
import com.meituan.android.common.statistics.utils.PageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import reportsink.ReportSink;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsReportTest {
    private ReportSink sink;

    @Before
    public void setUp() throws Exception {
        sink = new ReportSink();
        sink.useAsHttpProxy();
        Application app = RuntimeEnvironment.getApplication();
        StatisticsFacade.initStatistics(app, new AppInfoProvider() {
            @Override
            public String getChannel() { return "test-channel"; }
        });
        StatisticsFacade.setChannelName("oversea_biz");
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    @After
    public void tearDown() throws Exception {
        sink.close();
    }

    @Test
    public void pageViewAndClickReachTheSinkWithThePageCid() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        String pageKey = PageUtils.generatePageInfoKey(controller.get());
        StatisticsFacade.setPageAttribute(pageKey, "oversea_biz");
        StatisticsFacade.setUserParam(pageKey, "c_home");
        controller.resume();
        Map<String, Object> lab = new HashMap<>();
        lab.put("coupon_code", "A1");
        StatisticsFacade.getChannel("oversea_biz").writeModelClick(pageKey, "b_query", lab, "c_home");
        StatisticsFacade.flushEvents();

        ReportSink.Report report = sink.await("report.statistics.example", 5000);
        assertNotNull(report);
        String body = report.text();
        assertTrue(body, body.contains("\"nm\":\"PV\"") && body.contains("\"val_cid\":\"c_home\""));
        assertTrue(body, body.contains("\"val_bid\":\"b_query\"") && body.contains("\"coupon_code\":\"A1\""));
        assertTrue(body, body.contains("test-channel"));
    }

    @Test
    public void clickOnTheCurrentPageGoesToThePageChannel() throws Exception {
        StatisticsFacade.setPageAttribute("share_page", "oversea_pay");
        StatisticsFacade.resumePage("share_page");
        StatisticsUtils.createEvent("b_share", null).setCid("c_share").send();
        StatisticsFacade.flushEvents();

        ReportSink.Report report = sink.await("report.statistics.example", 5000);
        assertNotNull(report);
        assertTrue(report.text(), report.text().contains("\"category\":\"data_sdk_oversea_pay\""));
    }

    @Test
    public void pageWithAutoTrackingOffWritesNoPageView() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        String pageKey = PageUtils.generatePageInfoKey(controller.get());
        StatisticsFacade.disableAutoPageTracking(pageKey);
        StatisticsFacade.setUserParam(pageKey, "c_main");
        controller.resume().pause();
        StatisticsFacade.getDefaultChannel().writeModelClick(pageKey, "b_tab", null, "c_main");
        StatisticsFacade.flushEvents();

        ReportSink.Report report = sink.await("report.statistics.example", 5000);
        assertNotNull(report);
        assertTrue(report.text().contains("b_tab"));
        assertFalse(report.text().contains("\"nm\":\"PV\""));
    }
}
