package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import localserver.ImageServer;

/** The maker's image loader loads an address into a view or a target, and tells the outcome. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRequestTest {

    private ImageServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = new ImageServer();
        server.publish("/shop.png", png.toByteArray());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ImageView load(String url, final boolean[] outcome) throws Exception {
        ImageView view = new ImageView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(100, 100));
        t.with(activity).load(url).u(android.R.drawable.ic_delete).into(view, new e() {
            @Override
            public void onSuccess() {
                outcome[0] = true;
            }

            @Override
            public void onError() {
                outcome[1] = true;
            }
        });
        for (int i = 0; i < 3000 && !outcome[0] && !outcome[1]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void loadsIntoViewOrShowsErrorImage() throws Exception {
        boolean[] shown = new boolean[2];
        ImageView view = load(server.url("/shop.png"), shown);
        assertTrue(shown[0]);
        Drawable image = view.getDrawable();
        assertEquals(40, image.getIntrinsicWidth());

        boolean[] failed = new boolean[2];
        ImageView missing = load(server.url("/missing.png"), failed);
        assertTrue(failed[1]);
        assertEquals(android.R.drawable.ic_delete, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    private void await(Object[] outcome) throws Exception {
        for (int i = 0; i < 3000 && outcome[0] == null && outcome[1] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsIntoBitmapAndDrawableTargets() throws Exception {
        final Object[] bitmap = new Object[2];
        t.with(activity).load(server.url("/shop.png")).into(new k0() {
            @Override
            public void onBitmapLoaded(Bitmap loaded, t.g from) {
                bitmap[0] = loaded;
            }

            @Override
            public void onBitmapFailed(Drawable error) {
                bitmap[1] = "failed";
            }

            @Override
            public void onPrepareLoad(Drawable placeholder) {
            }
        });
        await(bitmap);
        assertEquals(40, ((Bitmap) bitmap[0]).getWidth());

        final Object[] drawable = new Object[2];
        t.with(activity).load(server.url("/missing.png")).into(new x() {
            @Override
            public void onLoadFailed(Exception e, Drawable error) {
                drawable[1] = "failed";
            }
        });
        await(drawable);
        assertEquals("failed", drawable[1]);

        drawable[1] = null;
        t.with(activity).load(server.url("/shop.png")).into(new x() {
            @Override
            public void onResourceReady(v loaded, t.g from) {
                drawable[0] = loaded;
            }
        });
        await(drawable);
        assertEquals(30, ((v) drawable[0]).getIntrinsicHeight());
    }
}
