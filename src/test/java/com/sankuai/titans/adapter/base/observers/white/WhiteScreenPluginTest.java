package com.sankuai.titans.adapter.base.observers.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dianping.titans.widget.TitansWebView;
import com.dianping.titansadapter.IJSBPerformer;
import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.KnbFragment;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.impl.DefaultSettingImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteSetImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import reportsink.ReportSink;

/**
 * A KNB page checks itself for a white screen once the wait is over: a page that shows nothing is
 * reported as a white-screen exception, a page with content as a finished check with no white
 * screen. The host renders no HTML (and gives a WebView no frame), so the page's content is a view
 * drawn over the web view's area.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteScreenPluginTest {
    private ReportSink sink;

    @Before
    public void startSink() throws Exception {
        sink = new ReportSink();
        sink.useAsHttpProxy();
        sink.answer("appmock.example", "{\"status\":200}");
        KiteFly.isMock = true;
        Application app = RuntimeEnvironment.getApplication();
        ContextSingleton.bindInstance(app);
        KNBWebManager.init(app, new DefaultWhiteSetImpl(), new DefaultSettingImpl(), empty(IJSBPerformer.class),
                "ossmerchant", 108, empty(KNBWebManager.IEnvironment.class));
    }

    @After
    public void stopSink() throws Exception {
        KiteFly.isMock = false;
        sink.close();
    }

    @Test
    public void blankPageIsReportedAsWhiteScreen() throws Exception {
        openPageAndWait(false);

        String report = awaitReport("\"code\":\"12390\"");
        assertTrue(report, report.contains("titans-exception") && report.contains("WebWhiteScreenException"));
        assertTrue(report, report.contains("\"snapshotScreen\":true") && report.contains("\"whiteRatio\":\"1.0\""));
    }

    @Test
    public void pageWithContentIsReportedAsNoWhiteScreen() throws Exception {
        openPageAndWait(true);

        String report = awaitReport("\"code\":\"32101\"");
        assertTrue(report, report.contains("titans-business"));
        for (ReportSink.Report r : sink.reports()) {
            assertFalse(r.text(), r.text().contains("\"code\":\"12390\""));
        }
    }

    @Test
    public void pageTallerThanItsViewIsNotCaptured() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(new TitansWebView(activity) {
            @Override
            public int getContentHeight() {
                return 20000;
            }

            @Override
            public float getScale() {
                return 1f;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        WebViewDetector detector = new WebViewDetector(WhiteScreenConfig.getInstance(), null, 0, new WeakReference<>(activity));
        List<String> reasons = new ArrayList<>();
        detector.setCallback((result, reason) -> reasons.add(reason));

        assertFalse(detector.isScreenshotReady());
        assertEquals(Collections.singletonList("WebView content height > WebView height"), reasons);
    }

    private void openPageAndWait(boolean withContent) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(1);
        activity.setContentView(root);
        KnbFragment page = new KnbFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://merchant.example/app/shop.html");
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(1, page).commitNow();
        if (withContent) {
            WebView webView = activity.findViewById(R.id.knb_web_view);
            View content = new View(activity);
            content.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xffd32f2f, 0xff1976d2}));
            ((ViewGroup) webView.getParent()).addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The config's wait (5 s) is over: the check takes the window's picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private String awaitReport(String part) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            for (ReportSink.Report r : sink.reports()) {
                String text = r.text();
                if (text.contains(part)) {
                    return text;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no report with " + part + " in " + sink.reports().size() + " reports");
    }

    @SuppressWarnings("unchecked")
    private static <T> T empty(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r == int.class ? 0 : r == Set.class ? new HashSet<>() : null;
        });
    }
}
