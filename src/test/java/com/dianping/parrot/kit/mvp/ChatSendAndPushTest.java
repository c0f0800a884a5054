package com.dianping.parrot.kit.mvp;

import static com.meituan.epassport.manage.OnScreen.shown;
import static com.meituan.epassport.manage.OnScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ViewIds;
import com.dianping.nvnetwork.tunnel.TunnelManager;
import com.dianping.parrot.parrotlib.callback.MessageCallback;
import com.dianping.parrot.kit.widget.ChatInputView;
import com.dianping.parrot.parrotlib.push.PushRegistrar;
import com.meituan.overseamerchant.debug.DebugRegistration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.ChatStore;
import backend.MerchantBackend;
import backend.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat screen's own parts (its layout, ChatInputView and ChatPresenter; the screen itself
 * stops on a hidden colour string) pull the chat's messages, send a typed text to the back end,
 * a reply pushed on the chat command reaches the screen, and polling pulls as the fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendAndPushTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not reached in time", done.call());
    }

    @Test
    public void sendsATextAndReceivesAPushedReply() throws Exception {
        final MerchantBackend backend = new MerchantBackend().start();
        final ChatStore chat = backend.chats().addUser("shop-1", "user-1", "Ann");
        chat.receive("shop-1", "user-1", "are you open?");
        final PushServer push = new PushServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // the app's start set up statistics, the network and the push tunnel; its push address points here
            TunnelManager.getInstance(app).setTunnelAddresses(Collections.singletonList(push.address()));
            // the app's debug registration: its requests go to the registered mock server
            DebugRegistration.registerQuietly(backend.registerUrl());
            waitFor(DebugRegistration::isDebugEnabled);
            PushRegistrar.registerAll("im_chat", "im_refresh", "im_read", "im_state");

            // what the screen shows: each call the presenter makes on its view, by name
            final List<String> shown = new CopyOnWriteArrayList<>();
            IView view = (IView) Proxy.newProxyInstance(IView.class.getClassLoader(), new Class<?>[]{IView.class},
                    (proxy, method, args) -> {
                        shown.add(method.getName());
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type == String.class ? "0" : null;
                    });
            Activity activity = Robolectric.setupActivity(Activity.class);
            activity.setContentView(ChatViewTypes.chatActivity);
            ChatInputView input = activity.findViewById(ViewIds.chatInputView);
            ChatPresenter presenter = new ChatPresenter(view);
            presenter.onCreate("shop-1", "user-1", "Shop", "", "Ann", "", 0, "", "");
            presenter.onStart();
            input.setPresenter(presenter);
            // what the screen's initViews asks before it asks for the robot's suggestions
            assertTrue(input.isCanShowRobotView());
            presenter.pullMessage(0, true, true, MessageCallback.PullType.PULL);
            waitFor(() -> shown.contains("addMessages"));

            shown((EditText) input.findViewById(com.dianping.parrot.kit.ViewIds.input_msg)).setText("hello");
            // typing swaps the plus button for the send button
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            tap(input.findViewById(com.dianping.parrot.kit.ViewIds.send_msg));
            waitFor(() -> chat.texts("shop-1", "user-1").size() == 2);
            assertEquals(Arrays.asList("are you open?", "hello"), chat.texts("shop-1", "user-1"));

            waitFor(() -> push.loggedIn() >= 1);
            push.push("im_chat", chat.receive("shop-1", "user-1", "hi there"));
            waitFor(() -> shown.contains("addPushMessage"));

            // the fallback: polling pulls again (each pull ends in onComplete)
            final int pulls = Collections.frequency(shown, "onComplete");
            PollingService.setPullMessagePollingTime(activity, new WeakReference<IChatPresenter>(presenter), 1);
            Intent started = shadowOf(app).getNextStartedService();
            while (!PollingService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedService();
            }
            Robolectric.buildService(PollingService.class, started).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> Collections.frequency(shown, "onComplete") > pulls);
        } finally {
            push.stop();
            DebugRegistration.reset();
            backend.stop();
        }
    }
}
