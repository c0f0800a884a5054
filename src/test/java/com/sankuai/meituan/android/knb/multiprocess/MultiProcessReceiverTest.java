package com.sankuai.meituan.android.knb.multiprocess;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/** What another process publishes reaches the pages of this one that subscribed to its action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiProcessReceiverTest {

    @Test
    public void anotherProcessPublishReachesTheSubscribedPage() {
        Application app = RuntimeEnvironment.getApplication();
        KNBWebManager.init(app, new DefaultWhiteSetImpl(), new DefaultSettingImpl(), empty(IJSBPerformer.class),
                "ossmerchant", 108, empty(KNBWebManager.IEnvironment.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(1);
        activity.setContentView(root);
        KnbFragment page = new KnbFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://merchant.example/app/shop.html");
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(1, page).commitNow();
        WebView webView = activity.findViewById(R.id.knb_web_view);
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("KNBJsBridge");
        bridge.sendMessage("js://_?method=subscribe&args=" + Uri.encode("{\"action\":\"shop.saved\"}") + "&callbackId=8");
        shadowOf(Looper.getMainLooper()).idle();

        MultiProcessReceiver receiver = new MultiProcessReceiver();
        Intent own = new Intent("knb.multiprocess").putExtra("pid", Process.myPid())
                .putExtra("publish", "{\"action\":\"shop.saved\",\"from\":\"self\"}");
        receiver.onReceive(app, own);
        Intent other = new Intent("knb.multiprocess").putExtra("pid", Process.myPid() + 1)
                .putExtra("publish", "{\"action\":\"shop.saved\",\"shopId\":42}");
        receiver.onReceive(app, other);
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("callback('8',") && answer.contains("\"shopId\":42"));
        assertTrue(answer, !answer.contains("\"from\":\"self\""));
    }

    @SuppressWarnings("unchecked")
    private static <T> T empty(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r == int.class ? 0 : r == java.util.Set.class ? new java.util.HashSet<>() : null;
        });
    }
}
