package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.bean.ApiParam;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.HostContext;
import com.meituan.msi.context.ResultCallback;
import com.meituan.msi.dispather.EventSink;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine runs a named API call on the handler the service table registers for it. */
@RunWith(RobolectricTestRunner.class)
public class MsiEngineTest {

    @Test
    public void namedCallsReachTheirHandlers() {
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

        JsonObject args = new JsonObject();
        args.addProperty("phoneNumber", "10086");
        JsonObject call = JsonParser.parseString(engine.invokeSync(new ApiParam("makePhoneCall", "test", args))).getAsJsonObject();
        assertEquals(0, call.get("code").getAsInt());
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        JsonObject process = JsonParser.parseString(engine.invokeSync(new ApiParam("getCurrentProcessInfo", "test", null))).getAsJsonObject();
        assertEquals(app.getPackageName(), process.getAsJsonObject("data").get("processName").getAsString());

        JsonObject missing = JsonParser.parseString(engine.invokeSync(new ApiParam("noSuchApi", "test", null))).getAsJsonObject();
        assertEquals(404, missing.get("code").getAsInt());
        JsonObject noNumber = JsonParser.parseString(engine.invokeSync(new ApiParam("makePhoneCall", "test", new JsonObject()))).getAsJsonObject();
        assertEquals(400, noNumber.get("code").getAsInt());
    }
}
