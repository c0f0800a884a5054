package com.dianping.parrot.kit.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.mvp.translator.TextMessageTranslate;
import com.meituan.overseamerchant.debug.DebugRegistration;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // the app's debug registration points its requests at a back end that then goes down
        MerchantBackend down = new MerchantBackend().start();
        DebugRegistration.registerQuietly(down.registerUrl());
        waitFor(DebugRegistration::isDebugEnabled);
        down.stop();
        MerchantBackend backend = new MerchantBackend().start();
        backend.chats().addUser("shop-1", "user-1", "Ann");
        try {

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

            DebugRegistration.registerQuietly(backend.registerUrl());
            waitFor(() -> DebugRegistration.getDebugKey().equals(backend.registerUrl()));
            presenter.get().reSendMessage(updated.get());
            waitFor(() -> backend.chats().texts("shop-1", "user-1").size() == 1);
            assertEquals(Collections.singletonList("hello"), backend.chats().texts("shop-1", "user-1"));
        } finally {
            DebugRegistration.reset();
            backend.stop();
        }
    }
}
