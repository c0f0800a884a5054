package com.dianping.titans.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dianping.titansadapter.IJSBPerformer;
import com.sankuai.meituan.android.knb.JsBridge;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.KnbFragment;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.impl.DefaultSettingImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteSetImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import reportsink.ReportSink;

/** The built-in handlers answer a page's call; an unknown method gets the bridge's error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsHandlerFactoryTest {
    private WebView webView;
    private JsBridge bridge;
    private KnbFragment page;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        KNBWebManager.init(app, new DefaultWhiteSetImpl(), new DefaultSettingImpl(), empty(IJSBPerformer.class),
                "ossmerchant", 108, empty(KNBWebManager.IEnvironment.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(1);
        activity.setContentView(root);
        page = new KnbFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://merchant.example/app/shop.html");
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(1, page).commitNow();
        webView = activity.findViewById(R.id.knb_web_view);
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("KNBJsBridge");
    }

    private String call(String method, String args, String callbackId) {
        bridge.sendMessage("js://_?method=" + method + "&args=" + Uri.encode(args) + "&callbackId=" + callbackId);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void toastShowsTheTextAndAnswersSuccess() {
        String answer = call("toast", "{\"content\":\"saved\"}", "3");

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertTrue(answer, answer.contains("callback('3',{\"status\":\"success\"})"));
    }

    @Test
    public void networkTypeAnswersTheWifiState() {
        String answer = call("getNetworkType", "{}", "5");

        assertTrue(answer, answer.contains("callback('5',"));
        assertTrue(answer, answer.contains("\"wifiStatus\":"));
        assertTrue(answer, answer.contains("\"status\":\"success\""));
    }

    @Test
    public void clipboardAnswersItsText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "SHOP-42"));

        String answer = call("getClipboard", "{\"sceneToken\":\"knb-clip\"}", "6");

        assertTrue(answer, answer.contains("callback('6',"));
        assertTrue(answer, answer.contains("\"data\":\"SHOP-42\""));
        assertTrue(answer, answer.contains("\"status\":\"success\""));
    }

    @Test
    public void registerServiceWorkerLoadsTheScopeRules() throws Exception {
        ReportSink server = new ReportSink();
        server.useAsHttpProxy();
        server.answer("sw.example/knb/sw/shop.json", "[{\"url\":\"\\\\.js$\",\"maxAge\":60}]");
        try {
            // the engine starts the page: its worker learns the page's url
            shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://merchant.example/app/shop.html", null);
            bridge.sendMessage("js://_?method=registerServiceWorker&args=" + Uri.encode(
                    "{\"scope\":\"https://merchant.example/app/\",\"script\":\"http://sw.example/knb/sw/shop.json\"}") + "&callbackId=7");
            String answer = "";
            for (int i = 0; i < 600 && !answer.contains("callback('7',"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                answer = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
            }

            assertTrue(answer, answer.contains("callback('7',{\"status\":\"success\"})"));
        } finally {
            server.close();
        }
    }

    @Test
    public void backgroundColorWithoutAColorAnswersFail() {
        String answer = String.valueOf(call("setBackgroundColor", "{}", "10"));

        assertTrue(answer, answer.contains("callback('10',") && answer.contains("\"status\":\"fail\""));
    }

    @Test
    public void contactPickerClosedWithoutDataAnswersFailOnce() {
        call("pickContact", "{}", "11");
        page.onActivityResult(100, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();

        assertTrue(answer, answer.contains("callback('11',") && answer.contains("\"errorCode\":\"-10\""));
    }

    @Test
    public void unknownMethodGetsTheNotFoundError() {
        String answer = call("noSuchMethod", "{}", "4");

        assertTrue(answer, answer.contains("callback('4',"));
        assertTrue(answer, answer.contains("\"status\":\"fail\""));
        assertTrue(answer, answer.contains("\"errorCode\":-404"));
    }

    /** The host's performer and environment, answering nothing: these handlers need neither. */
    @SuppressWarnings("unchecked")
    private static <T> T empty(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r == int.class ? 0 : r == Set.class ? new HashSet<>() : null;
        });
    }
}
