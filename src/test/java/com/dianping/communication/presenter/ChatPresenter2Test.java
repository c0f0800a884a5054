package com.dianping.communication.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.communication.view.ChatViewCallback;
import com.meituan.overseamerchant.debug.DebugRegistration;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat screen's session presenter fetches the shop's tag for the chat and hands it to the screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatPresenter2Test {

    @Test
    public void loadsTheChatsShopTag() throws Exception {
        MerchantBackend backend = new MerchantBackend().start();
        backend.chats().addUser("shop-1", "user-1", "Ann").tag("shop-1", "user-1", "returning guest");
        try {
            // the app's debug registration: its requests go to the registered mock server
            DebugRegistration.registerQuietly(backend.registerUrl());
            for (int i = 0; i < 3000 && !DebugRegistration.isDebugEnabled(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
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
            DebugRegistration.reset();
            backend.stop();
        }
    }
}
