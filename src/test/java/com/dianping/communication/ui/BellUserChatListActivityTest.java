package com.dianping.communication.ui;

import static com.meituan.epassport.manage.OnScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.ui.fragment.UserChatFragment;
import com.dianping.parrot.kit.mvp.PollingService;
import com.meituan.overseamerchant.debug.DebugRegistration;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat list, opened as the app starts the chat kit, draws a row for each chat that the back end
 * holds for the shop; a row opens the chat screen through the chat kit's link, with that chat's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class BellUserChatListActivityTest {

    @Test
    public void drawsARowForEachOfTheShopsChatsAndARowOpensItsChat() throws Exception {
        MerchantBackend backend = new MerchantBackend().start();
        backend.chats().addUser("shop-1", "user-1", "Ann").addUser("shop-1", "user-2", "Bob");
        backend.chats().receive("shop-1", "user-2", "is the shop open?");
        try {
            // the app's debug registration: its requests go to the registered mock server
            DebugRegistration.registerQuietly(backend.registerUrl());
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            BellUserChatListActivity activity = Robolectric.setupActivity(BellUserChatListActivity.class);
            RecyclerView list = null;
            for (int i = 0; i < 3000 && (list == null || list.getChildCount() < 2); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                list = activity.findViewById(ResIdHolderD.chatListRecycler);
            }
            assertEquals(2, list.getChildCount());
            assertTrue(list.getChildAt(1).getHeight() > 0);
            TextView lastMessage = list.getChildAt(1).findViewById(ResIdHolderD.lastMessage);
            assertEquals("is the shop open?", lastMessage.getText().toString());

            tap(list.getChildAt(1));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(BellChatActivity.class.getName(), activity.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
            Uri uri = intent.getData();
            assertEquals("user-2", uri.getQueryParameter("userId"));
            assertEquals("shop-1", uri.getQueryParameter("shopId"));
            assertEquals("0", uri.getQueryParameter("chatType"));
        } finally {
            DebugRegistration.reset();
            backend.stop();
        }
    }

    @Test
    public void aRecreatedScreenKeepsOneChatList() throws Exception {
        MerchantBackend backend = new MerchantBackend().start();
        try {
            DebugRegistration.registerQuietly(backend.registerUrl());
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ActivityController<BellUserChatListActivity> controller = Robolectric.buildActivity(BellUserChatListActivity.class).setup();
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            int lists = 0;
            for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
                lists += fragment instanceof UserChatFragment ? 1 : 0;
            }
            assertEquals(1, lists);
        } finally {
            DebugRegistration.reset();
            backend.stop();
        }
    }

    @Test
    public void aListThatFailsToLoadPollsAgain() throws Exception {
        MerchantBackend backend = new MerchantBackend().start();
        try {
            DebugRegistration.registerQuietly(backend.registerUrl());
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the back end goes away: the list's first load fails
            backend.stop();
            BellUserChatListActivity activity = Robolectric.setupActivity(BellUserChatListActivity.class);
            boolean pollsTheList = false;
            for (int i = 0; i < 3000 && !pollsTheList; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (Intent started = shadowOf(activity.getApplication()).getNextStartedService(); started != null;
                        started = shadowOf(activity.getApplication()).getNextStartedService()) {
                    // 5: the chat list's polling starts
                    pollsTheList |= PollingService.class.getName().equals(started.getComponent().getClassName())
                            && started.getIntExtra("flag", 0) == 5;
                }
            }
            assertTrue(pollsTheList);
            assertEquals(View.GONE, activity.findViewById(ResIdHolderD.loadText).getVisibility());
        } finally {
            DebugRegistration.reset();
            backend.stop();
        }
    }
}
