package com.meituan.msi.api.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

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

import java.util.ArrayList;
import java.util.List;

/** addPhoneCalendar opens the calendar's insert screen with the event, and refuses a start that is no Unix time. */
@RunWith(RobolectricTestRunner.class)
public class CalendarApiTest {

    @Test
    public void eventOpensInTheCalendar() {
        final Application app = RuntimeEnvironment.getApplication();
        final List<Intent> started = new ArrayList<>();
        MsiEngine engine = new MsiEngine.Builder()
                .setContainerInfo(() -> new ContainerInfo("test", "1", "c1"))
                .setActivityContext(new HostContext() {
                    public Context getContext() { return app; }
                    public void startActivityForResult(int code, Intent intent, ResultCallback callback) {
                        started.add(intent);
                        callback.onActivityResult(Activity.RESULT_CANCELED, null);
                    }
                    public Activity getActivity() { return null; }
                    public Lifecycle.Event getLifecycleState() { return Lifecycle.Event.ON_RESUME; }
                })
                .setEventDispatcher(new EventSink() {
                    public void deliverRaw(String eventName, String data) { }
                    public void deliver(EventType type, String eventName, String json, BroadcastEvent event) { }
                })
                .build();

        JsonObject event = new JsonObject();
        event.addProperty("title", "Shop opening");
        event.addProperty("startTime", 1767225600L);
        event.addProperty("endTime", 1767229200L);
        event.addProperty("switchToCalendar", true);
        JsonObject added = JsonParser.parseString(engine.invokeSync(new ApiParam("addPhoneCalendar", "test", event))).getAsJsonObject();
        assertEquals(added.toString(), 0, added.get("code").getAsInt());
        Intent insert = started.get(0);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Shop opening", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1767225600000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        event.addProperty("startTime", 17672256L);
        JsonObject refused = JsonParser.parseString(engine.invokeSync(new ApiParam("addPhoneCalendar", "test", event))).getAsJsonObject();
        assertEquals(400, refused.get("code").getAsInt());
    }
}
