package com.dianping.imagemanager.utils.uploadphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dianping.titans.utils.LocalIdUtils;
import com.dianping.titansmodel.TTUploadPhoto;
import com.meituan.overseamerchant.rn.modules.UploadParams;
import com.meituan.overseamerchant.web.task.PhotoUploadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import localserver.OutsideHosts;
import localserver.UploadServer;

/**
 * A page's photo goes up with a signed token to the photo storage (https, reached through
 * the JVM's proxy setting); the callback gets the stored link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTaskTest {

    private UploadServer server;
    private Activity activity;
    private String localId;

    /** Before the app starts, so that its TLS clients trust the stand-in hosts. */
    @BeforeClass
    public static void startOutsideHosts() throws Exception {
        OutsideHosts.start();
    }

    @Before
    public void setUp() throws Exception {
        server = new UploadServer("merchant-app");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OutsideHosts.start().route(server.port(), "pic.example");
        File photo = new File(activity.getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        localId = new LocalIdUtils.Builder(photo).build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TTUploadPhoto upload(String clientId) throws Exception {
        UploadParams params = new UploadParams();
        params.setBucket("merchant");
        params.setSignatureURL(server.url("/signature"));
        params.setClientId(clientId);
        final TTUploadPhoto[] result = new TTUploadPhoto[1];
        new PhotoUploadTask(activity, null, Collections.singletonList(localId), params, new TTUploadPhoto(),
                info -> result[0] = info).execute();
        for (int i = 0; i < 3000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void uploadsWithSignedTokenAndRefusesAnotherClient() throws Exception {
        TTUploadPhoto done = upload("merchant-app");
        assertNull(done.errorMsg);
        assertEquals(localId, done.photos[0].localId);
        byte[] stored = server.stored(done.photos[0].picKey);
        assertNotNull(stored);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{stored[0], stored[1]});

        TTUploadPhoto refused = upload("someone-else");
        assertEquals("fail", refused.status);
        assertNotNull(refused.errorMsg);
    }
}
