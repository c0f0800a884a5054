package com.meituan.msi.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.MsiEngine;
import com.meituan.msi.bean.ApiParam;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.context.HostContext;
import com.meituan.msi.context.ResultCallback;
import com.meituan.msi.dispather.EventSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** getNetworkStatus reports the device's connection, and none when it has lost it. */
@RunWith(RobolectricTestRunner.class)
public class GetNetworkStatusAPITest {

    @Test
    public void reportsTheConnectionAndItsLoss() {
        final Application app = RuntimeEnvironment.getApplication();
        MsiEngine engine = new MsiEngine.Builder()
                .setContainerInfo(() -> new ContainerInfo("test", "1", "c1"))
                .setActivityContext(new HostContext() {
                    public Context getContext() { return app; }
                    public void startActivityForResult(int code, Intent intent, ResultCallback callback) { }
                    public Activity getActivity() { return null; }
                    public Lifecycle.Event getLifecycleState() { return Lifecycle.Event.ON_RESUME; }
                })
                .setEventDispatcher(new EventSink() {
                    public void deliverRaw(String eventName, String data) { }
                    public void deliver(EventType type, String eventName, String json, BroadcastEvent event) { }
                })
                .build();

        JsonObject online = status(engine);
        assertTrue(online.get("isConnected").getAsBoolean());
        assertFalse("none".equals(online.get("networkType").getAsString()));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JsonObject offline = status(engine);
        assertFalse(offline.get("isConnected").getAsBoolean());
        assertEquals("none", offline.get("networkType").getAsString());
    }

    private static JsonObject status(MsiEngine engine) {
        JsonObject call = JsonParser.parseString(engine.invokeSync(new ApiParam("getNetworkStatus", "test", new JsonObject()))).getAsJsonObject();
        assertEquals(call.toString(), 0, call.get("code").getAsInt());
        return call.getAsJsonObject("data");
    }
}
