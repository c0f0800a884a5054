package com.sankuai.meituan.android.knb;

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
import com.meituan.android.common.horn.HornManager;
import com.sankuai.meituan.android.knb.impl.DefaultSettingImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteSetImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The container's remote config, loaded at init, keeps a bridge method to the hosts it names, among the app's own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KNBWebManagerTest {

    @Test
    public void remoteConfigKeepsToastToItsHosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File horn = new File(app.getFilesDir(), "horn");
        horn.mkdirs();
        Files.write(new File(horn, "webview_108").toPath(),
                "{\"bridge_access\":{\"toast\":[\"merchant-beta.example\"]}}".getBytes(StandardCharsets.UTF_8));
        HornManager.init(app);
        KNBWebManager.init(app, new DefaultWhiteSetImpl(), new DefaultSettingImpl(), empty(IJSBPerformer.class),
                "ossmerchant", 108, empty(KNBWebManager.IEnvironment.class));

        String named = toast("https://merchant-beta.example/a.html");
        assertTrue(named, named.contains("{\"status\":\"success\"}"));
        String other = toast("https://merchant.example/a.html");
        assertTrue(other, other.contains("\"errorCode\":-401"));
    }

    /** Opens the page in the container and answers what its toast call gets back. */
    private static String toast(String url) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(1);
        activity.setContentView(root);
        KnbFragment page = new KnbFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(1, page).commitNow();
        WebView webView = activity.findViewById(R.id.knb_web_view);
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("KNBJsBridge");
        bridge.sendMessage("js://_?method=toast&args=" + Uri.encode("{\"content\":\"saved\"}") + "&callbackId=1");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The host's performer and environment, answering nothing: the toast needs neither. */
    @SuppressWarnings("unchecked")
    private static <T> T empty(Class<T> type) {
        InvocationHandler nothing = (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == Set.class) return new HashSet<>();
            if (r == Map.class) return new HashMap<>();
            return null;
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, nothing);
    }
}
