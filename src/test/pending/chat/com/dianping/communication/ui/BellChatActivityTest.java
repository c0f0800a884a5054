package com.dianping.communication.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dianping.communication.ViewIds;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.tunnel.TunnelManager;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.widget.MessageList;
import com.dianping.parrot.parrotlib.push.PushRegistrar;
import com.dianping.sharkpush.SharkPush;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import backend.ChatStore;
import backend.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat screen opened for a shop and user sends a text to the back end, and a reply pushed on
 * the chat command that the host registers appears in its list.
 */
@RunWith(RobolectricTestRunner.class)
public class BellChatActivityTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sendsATextAndShowsAPushedReply() throws Exception {
        final ChatStore chat = new ChatStore().addUser("shop-1", "user-1", "Ann");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", chat);
        server.start();
        PushServer push = new PushServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            NVGlobal.init(app, 1, () -> "union-1");
            TunnelManager.getInstance(app).setTunnelAddresses(Collections.singletonList(push.address()));
            SharkPush.init();
            BellKit.init("", "1", app, (ApiRequest2) new DefaultMApiService(app), "", "", "false", "",
                    "http://127.0.0.1:" + server.getAddress().getPort(), null)
                    .setDomainUrl("http://127.0.0.1:" + server.getAddress().getPort());
            PushRegistrar.registerAll("im_chat", "im_refresh", "im_read", "im_state");
            Intent intent = new Intent(app, BellChatActivity.class)
                    .setData(Uri.parse("ossmer://chat?shopId=shop-1&userId=user-1&userName=Ann"));
            BellChatActivity activity = Robolectric.buildActivity(BellChatActivity.class, intent).setup().get();

            EditText input = activity.findViewById(com.dianping.parrot.kit.ViewIds.input_msg);
            input.setText("hello");
            activity.findViewById(com.dianping.parrot.kit.ViewIds.send_msg).performClick();
            waitFor(() -> chat.texts("shop-1", "user-1").size() == 1);
            assertEquals(Arrays.asList("hello"), chat.texts("shop-1", "user-1"));

            waitFor(() -> push.loggedIn() == 1);
            push.push("im_chat", chat.receive("shop-1", "user-1", "hi there"));
            final RecyclerView list = ((MessageList) activity.findViewById(ViewIds.messageList)).getRecyclerView();
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertTrue(list.getAdapter().getItemCount() == 2);
        } finally {
            push.stop();
            server.stop(0);
        }
    }
}
