package com.meituan.overseamerchant.base.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.imagemanager.utils.LoadState;
import com.meituan.overseamerchant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import localserver.ImageServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OsmNetworkImageViewTest {

    private ImageServer server;
    private Activity activity;

    @Before
    public void startImageServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = new ImageServer();
        server.publish("/shop.png", png.toByteArray());
        png.reset();
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.publish("/dish.png", png.toByteArray());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopImageServer() {
        server.stop();
    }

    private OsmNetworkImageView show(String url) throws Exception {
        OsmNetworkImageView view = new OsmNetworkImageView(activity, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(100, 100));
        view.setImage(url);
        return waitForLoad(view);
    }

    private static OsmNetworkImageView waitForLoad(OsmNetworkImageView view) throws Exception {
        for (int i = 0; i < 3000 && view.getDataRequireState() != LoadState.SUCCEED
                && view.getDataRequireState() != LoadState.FAILED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void loadsOnceThenFromCacheAndShowsPlaceholderOnError() throws Exception {
        OsmNetworkImageView first = show(server.url("/shop.png"));
        assertEquals(LoadState.SUCCEED, first.getDataRequireState());
        assertEquals(40, first.getDrawable().getIntrinsicWidth());

        OsmNetworkImageView second = show(server.url("/shop.png"));
        assertEquals(LoadState.SUCCEED, second.getDataRequireState());
        assertEquals(1, server.requestCount("/shop.png"));

        OsmNetworkImageView missing = show(server.url("/missing.png"));
        assertEquals(LoadState.FAILED, missing.getDataRequireState());
        assertEquals(R.drawable.trip_oversea_image_loading_mt, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newUrlGivenWhileDetachedLoadsOnAttach() throws Exception {
        OsmNetworkImageView view = show(server.url("/shop.png"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.removeView(view);
        view.setImage(server.url("/dish.png"));
        content.addView(view, new FrameLayout.LayoutParams(100, 100));
        waitForLoad(view);
        assertEquals(LoadState.SUCCEED, view.getDataRequireState());
        assertEquals(20, view.getDrawable().getIntrinsicWidth());
    }
}
