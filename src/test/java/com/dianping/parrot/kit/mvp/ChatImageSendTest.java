package com.dianping.parrot.kit.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.dianping.parrot.kit.mvp.translator.ImageMessageTranslate;
import com.meituan.overseamerchant.debug.DebugRegistration;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import backend.MerchantBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A picture sent in a chat is uploaded first (to the upload host, which the debug mock
 * registration points at the stand-in), then its url goes out as the chat message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatImageSendTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("not reached in time", done.call());
    }

    @Test
    public void sendsAPictureThroughTheUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final MerchantBackend backend = new MerchantBackend().start();
        backend.chats().addUser("shop-1", "user-1", "Ann");
        try {
            // the app's debug registration: its requests go to the registered mock server
            DebugRegistration.registerQuietly(backend.registerUrl());
            waitFor(DebugRegistration::isDebugEnabled);
            File shot = new File(app.getCacheDir(), "shot.jpg");
            try (FileOutputStream out = new FileOutputStream(shot)) {
                Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }

            IView view = (IView) Proxy.newProxyInstance(IView.class.getClassLoader(), new Class<?>[]{IView.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
            ChatPresenter presenter = new ChatPresenter(view);
            presenter.onCreate("shop-1", "user-1", "Shop", "", "Ann", "", 0, "", "");
            presenter.sendMessage(ImageMessageTranslate.getInstance().translate(shot.getPath(), 4, 3));

            waitFor(() -> backend.chats().texts("shop-1", "user-1").size() == 1);
            assertEquals(backend.baseUrl() + "/merchant/common/pic/1.jpg;4*3", backend.chats().texts("shop-1", "user-1").get(0));
            byte[] uploaded = backend.chats().picture(1);
            Bitmap picture = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
            assertEquals(4, picture.getWidth());
            assertEquals(3, picture.getHeight());
        } finally {
            DebugRegistration.reset();
            backend.stop();
        }
    }
}
