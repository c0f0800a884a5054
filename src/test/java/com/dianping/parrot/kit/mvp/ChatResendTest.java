package com.dianping.parrot.kit.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.mvp.translator.TextMessageTranslate;
import com.dianping.parrot.kit.mvp.translator.TextMessageTranslator;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import backend.ChatStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text that could not reach the back end is marked failed on the screen, and resending it delivers it. */
@RunWith(RobolectricTestRunner.class)
public class ChatResendTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not reached in time", done.call());
    }

    @Test
    public void aFailedTextIsMarkedAndResent() throws Exception {
        ChatStore chat = new ChatStore().addUser("shop-1", "user-1", "Ann");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", chat);
        server.start();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            String down = "http://127.0.0.1:" + closedPort;
            BellKit.init("", "1", app, (ApiRequest2) new DefaultMApiService(app), "", "", "false", "", down, null)
                    .setDomainUrl(down)
                    .register(0, TextMessageTranslator.getInstance());

            final AtomicReference<ChatPresenter> presenter = new AtomicReference<>();
            final AtomicReference<BaseMessage> updated = new AtomicReference<>();
            IView view = (IView) Proxy.newProxyInstance(IView.class.getClassLoader(), new Class<?>[]{IView.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("updateMessageCommon")) {
                            updated.set((BaseMessage) args[0]);
                        }
                        Class<?> type = method.getReturnType();
                        return method.getName().equals("getPresenter") ? presenter.get()
                                : type == boolean.class ? Boolean.FALSE : null;
                    });
            presenter.set(new ChatPresenter(view));
            presenter.get().onCreate("shop-1", "user-1", "Shop", "", "Ann", "", 0, "", "");

            presenter.get().sendMessage(TextMessageTranslate.getInstance().translate("hello"));
            waitFor(() -> updated.get() != null);
            assertEquals(BaseMessage.SendStatus.SEND_FAILED, updated.get().getSendStatus());
            assertEquals(Collections.emptyList(), chat.texts("shop-1", "user-1"));

            BellKit.getInstance().setDomainUrl("http://127.0.0.1:" + server.getAddress().getPort());
            presenter.get().reSendMessage(updated.get());
            waitFor(() -> chat.texts("shop-1", "user-1").size() == 1);
            assertEquals(Collections.singletonList("hello"), chat.texts("shop-1", "user-1"));
        } finally {
            server.stop(0);
        }
    }
}
