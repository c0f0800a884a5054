package com.dianping.communication.ui;

import static com.meituan.epassport.manage.OnScreen.shown;
import static com.meituan.epassport.manage.OnScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dianping.communication.ViewIds;
import com.meituan.overseamerchant.debug.DebugRegistration;

import java.util.Collections;
import java.util.concurrent.Callable;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The robot-knowledge page adds a question for the shop that its web page stored: a refused word
 * is shown and nothing is added; a clean question and answer are added and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AddQuestionActivityTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not reached in time", done.call());
    }

    @Test
    public void refusedWordIsShownAndACleanQuestionIsAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final MerchantBackend backend = new MerchantBackend().start();
        backend.chats().block("cheap");
        try {
            // the page's fixed host reaches the stand-in through the app's debug mock registration
            DebugRegistration.registerQuietly(backend.registerUrl());
            waitFor(DebugRegistration::isDebugEnabled);
            // what the knowledge web page stores through the bridge before it opens this page
            app.getSharedPreferences("jsbridge_storage", Context.MODE_PRIVATE).edit()
                    .putString("q1", "{\"shopid\":\"shop-1\"}").commit();

            Intent intent = new Intent(app, AddQuestionActivity.class).setData(Uri.parse("ossmer://addquestion?type=0&storekey=q1"));
            final AddQuestionActivity activity = Robolectric.buildActivity(AddQuestionActivity.class, intent).setup().get();
            shown((EditText) activity.findViewById(ViewIds.questionEdit)).setText("Open on Sunday?");
            shown((EditText) activity.findViewById(ViewIds.answerEdit)).setText("Yes, and cheap.");
            tap(activity.findViewById(ViewIds.submitButton));
            waitFor(() -> activity.findViewById(ViewIds.checkResultLayout).getVisibility() == View.VISIBLE);
            assertEquals(Collections.emptyList(), backend.chats().knowledge("shop-1"));

            shown(activity.findViewById(ViewIds.checkResultText));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            shown((EditText) activity.findViewById(ViewIds.answerEdit)).setText("Yes, from 9.");
            tap(activity.findViewById(ViewIds.submitButton));
            waitFor(activity::isFinishing);
            assertEquals(Collections.singletonList("Open on Sunday?=Yes, from 9."), backend.chats().knowledge("shop-1"));
        } finally {
            DebugRegistration.reset();
            backend.stop();
        }
    }
}
