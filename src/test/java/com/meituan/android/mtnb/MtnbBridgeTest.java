package com.meituan.android.mtnb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dianping.titansadapter.IJSBPerformer;
import com.sankuai.meituan.android.knb.KNBInterface;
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

/** A page's business.module.method call, which no bridge handler answers, goes to its MTNB module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtnbBridgeTest {

    @Test
    public void storedValueComesBackFromTheStorageModule() {
        Application app = RuntimeEnvironment.getApplication();
        KNBWebManager.init(app, new DefaultWhiteSetImpl(), new DefaultSettingImpl(), empty(IJSBPerformer.class),
                "ossmerchant", 108, empty(KNBWebManager.IEnvironment.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(1);
        activity.setContentView(root);
        KnbFragment page = new KnbFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://merchant.example/a.html");
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(1, page).commitNow();
        WebView webView = activity.findViewById(R.id.knb_web_view);
        KNBInterface bridge = (KNBInterface) shadowOf(webView).getJavascriptInterface("KNBInterface");
        // The page's core.init check grants this on the maker's own domains; this page is on none.
        MTNB.getJsNativeModuleManager().setAuthentication(true);

        bridge.sendMessage("js://_?method=basic.storage.store&args=" + Uri.encode("{\"key\":\"shop\",\"value\":\"s1\"}") + "&callbackId=1");
        bridge.sendMessage("js://_?method=basic.storage.retrieve&args=" + Uri.encode("{\"key\":\"shop\"}") + "&callbackId=2");
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:MTNB._handleMessageFromApp("));
        assertTrue(answer, answer.contains("s1"));

        // A call that passes no args still reaches its module, which answers it.
        bridge.sendMessage("js://_?method=basic.storage.retrieve&callbackId=3");
        shadowOf(Looper.getMainLooper()).idle();
        answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"callbackId\":\"3\""));
    }

    /** The host's performer and environment, answering nothing: storage needs neither. */
    @SuppressWarnings("unchecked")
    private static <T> T empty(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, a) -> {
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r == int.class ? 0 : null;
        });
    }
}
