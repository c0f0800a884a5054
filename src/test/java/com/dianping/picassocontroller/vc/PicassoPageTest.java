package com.dianping.picassocontroller.vc;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dianping.picasso.PicassoView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A Picasso page loads its bundle on the JS host (a stand-in that runs no script), shows its view
 * in the page's container, is found by its key while it lives and is forgotten once destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class PicassoPageTest {

    @Test
    public void pageShowsItsViewAndIsForgottenWhenDestroyed() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        PicassoPage page = new PicassoPage(activity, "Picasso.page({});", new Point(360, 640), new JSONObject());
        page.inflateView(container);
        page.initPage();

        assertTrue(container.getChildAt(0) instanceof PicassoView);
        assertSame(container.getChildAt(0), page.getPicassoView());
        assertSame(page, VCRegistry.getController(page.getKey()));

        page.destroy();
        for (int i = 0; i < 3000 && VCRegistry.getController(page.getKey()) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(VCRegistry.getController(page.getKey()));
    }
}
