package com.dianping.communication.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dianping.communication.view.ChatViewCallback;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.parrot.kit.commons.BellKit;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import backend.ChatStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat screen's session presenter fetches the shop's tag for the chat and hands it to the screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatPresenter2Test {

    @Test
    public void loadsTheChatsShopTag() throws Exception {
        ChatStore chat = new ChatStore().addUser("shop-1", "user-1", "Ann").tag("shop-1", "user-1", "returning guest");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", chat);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            BellKit.init("", "1", app, (ApiRequest2) new DefaultMApiService(app), "", "", "false", "", host, null)
                    .setDomainUrl(host);
            final AtomicReference<String> tag = new AtomicReference<>();
            ChatViewCallback screen = (ChatViewCallback) Proxy.newProxyInstance(ChatViewCallback.class.getClassLoader(),
                    new Class<?>[]{ChatViewCallback.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onShopInfoReceived")) {
                            tag.set((String) args[0]);
                        }
                        return null;
                    });
            ChatPresenter2 presenter = new ChatPresenter2(screen);
            presenter.setIdentifiers("user-1", "shop-1", "");
            presenter.loadTag();
            for (int i = 0; i < 3000 && tag.get() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("returning guest", tag.get());
        } finally {
            server.stop(0);
        }
    }
}
