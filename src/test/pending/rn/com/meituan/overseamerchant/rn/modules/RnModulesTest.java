package com.meituan.overseamerchant.rn.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.rn.OsmRnMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's modules, as the RN page registers them, answer JS calls. */
@RunWith(RobolectricTestRunner.class)
public class RnModulesTest {
    private ReactContext context;

    @Before
    public void openPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ossmer://rn?bundlename=shopmanager"));
        OsmRnMainActivity activity = Robolectric.buildActivity(OsmRnMainActivity.class, intent).setup().get();
        ReactRootView root = activity.findViewById(R.id.react_root);
        context = root.getReactInstanceManager().getCurrentReactContext();
    }

    @Test
    public void accountUserResolvesTheAccountAsJson() {
        List<Object> resolved = new ArrayList<>();
        context.getNativeModule(AccountModule.class).user(new PromiseImpl(args -> resolved.add(args[0]), null));
        assertTrue(((String) resolved.get(0)).contains("\"type\":\"ossmerchant\""));
    }

    @Test
    public void publishedBroadcastReachesJs() {
        OsmBroadcastModule broadcast = context.getNativeModule(OsmBroadcastModule.class);
        broadcast.subscribe("shopChanged");
        WritableMap value = Arguments.createMap();
        value.putString("shop", "s1");
        broadcast.publish("shopChanged", value);

        List<CatalystInstance.JSCall> calls = context.getCatalystInstance().getJSCalls();
        CatalystInstance.JSCall call = calls.get(calls.size() - 1);
        assertEquals("broadcast", call.args.get(0));
        ReadableMap event = (ReadableMap) call.args.get(1);
        assertEquals("shopChanged", event.getString("type"));
        assertEquals("{\"shop\":\"s1\"}", event.getString("data"));
    }
}
