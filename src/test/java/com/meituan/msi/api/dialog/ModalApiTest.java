package com.meituan.msi.api.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.MsiEngine;
import com.meituan.msi.ViewIds;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiParam;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.context.HostContext;
import com.meituan.msi.context.ResultCallback;
import com.meituan.msi.dispather.EventSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** showModal opens the modal on the page's activity and answers with the button the user taps. */
@RunWith(RobolectricTestRunner.class)
public class ModalApiTest {

    @Test
    public void showModalAnswersWithTheTappedButton() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MsiEngine engine = new MsiEngine.Builder()
                .setContainerInfo(() -> new ContainerInfo("test", "1", "c1"))
                .setExecutor(Runnable::run)
                .setActivityContext(new HostContext() {
                    public Context getContext() { return activity; }
                    public void startActivityForResult(int code, Intent intent, ResultCallback callback) { }
                    public Activity getActivity() { return activity; }
                    public Lifecycle.Event getLifecycleState() { return Lifecycle.Event.ON_RESUME; }
                })
                .setEventDispatcher(new EventSink() {
                    public void deliverRaw(String eventName, String data) { }
                    public void deliver(EventType type, String eventName, String json, BroadcastEvent event) { }
                })
                .build();
        JsonObject args = new JsonObject();
        args.addProperty("title", "Delete?");
        args.addProperty("content", "The draft goes away.");
        args.addProperty("confirmText", "Delete");
        args.addProperty("cancelText", "Keep");
        final List<String> answers = new ArrayList<>();
        engine.invokeAsync(new ApiParam("showModal", "test", args), new ApiCallback<String>() {
            public void onResult(String result) { answers.add(result); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete?", ((TextView) dialog.findViewById(ViewIds.titleText)).getText().toString());
        assertEquals("The draft goes away.", ((TextView) dialog.findViewById(ViewIds.contentText)).getText().toString());
        TextView confirm = dialog.findViewById(ViewIds.negativeButton);
        assertEquals("Delete", confirm.getText().toString());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject answer = JsonParser.parseString(answers.get(0)).getAsJsonObject();
        assertEquals(0, answer.get("code").getAsInt());
        assertTrue(answer.getAsJsonObject("data").get("confirm").getAsBoolean());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void editableModalWithoutContentLetsTheUserType() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MsiEngine engine = new MsiEngine.Builder()
                .setContainerInfo(() -> new ContainerInfo("test", "1", "c1"))
                .setExecutor(Runnable::run)
                .setActivityContext(new HostContext() {
                    public Context getContext() { return activity; }
                    public void startActivityForResult(int code, Intent intent, ResultCallback callback) { }
                    public Activity getActivity() { return activity; }
                    public Lifecycle.Event getLifecycleState() { return Lifecycle.Event.ON_RESUME; }
                })
                .setEventDispatcher(new EventSink() {
                    public void deliverRaw(String eventName, String data) { }
                    public void deliver(EventType type, String eventName, String json, BroadcastEvent event) { }
                })
                .build();
        JsonObject args = new JsonObject();
        args.addProperty("title", "Shop name");
        args.addProperty("editable", true);
        args.addProperty("placeholderText", "Type a name");
        args.addProperty("confirmText", "Save");
        final List<String> answers = new ArrayList<>();
        engine.invokeAsync(new ApiParam("showModal", "test", args), new ApiCallback<String>() {
            public void onResult(String result) { answers.add(result); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(ViewIds.editText);
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("Type a name", field.getHint().toString());
        field.setText("Noodle Bar");
        dialog.findViewById(ViewIds.negativeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject answer = JsonParser.parseString(answers.get(0)).getAsJsonObject();
        assertEquals("Noodle Bar", answer.getAsJsonObject("data").get("content").getAsString());
    }
}
