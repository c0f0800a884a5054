package com.dianping.base;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dianping.communication.ui.PicassoActivity;
import com.dianping.picasso.PicassoView;
import com.dianping.picassocache.CacheEntry;
import com.dianping.picassocache.PicassoCacheManager;
import com.dianping.picassocontroller.vc.VCRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Picasso screen opened with a key:// page url gets the page's bundle from the JS file cache
 * through the Picasso client, builds its controller on the page's CNB host and puts the page's
 * view, painted with the page's model, in the page's layout (the JS host stand-in lays out nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class PicassoFragmentTest {

    private static PicassoFragment openCachedPage(String query) throws Exception {
        PicassoCacheManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        CacheEntry entry = new CacheEntry();
        entry.name = "im-card";
        entry.version = "hash-1";
        entry.content = "Picasso.page({});";
        PicassoCacheManager.INSTANCE.saveResource(entry);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicassoActivity.class)
                .setData(Uri.parse("dpmer://picasso?" + query + "url=" + Uri.encode("key://im-card")));
        PicassoActivity activity = Robolectric.buildActivity(PicassoActivity.class, intent).setup().get();
        PicassoFragment fragment = (PicassoFragment) activity.findOrCreateFragment();
        for (int i = 0; i < 3000 && fragment.controller == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    @Test
    public void cachedBundleIsLoadedAndShown() throws Exception {
        PicassoFragment fragment = openCachedPage("");
        PicassoController controller = fragment.controller;
        assertNotNull(controller);
        assertSame(fragment.getTitleBarHost(), controller.getJsHost());
        assertSame(controller, VCRegistry.getController(controller.getKey()));
        PicassoView view = controller.getPicassoView();
        assertSame(fragment.rootLayout, view.getParent().getParent());
        assertSame(controller.model, view.getModel());
    }

    /** A link's debug server address turns no build but a debuggable one into the playground. */
    @Test
    public void linkWithAServerAddressStillOpensThePageInAReleaseBuild() throws Exception {
        PicassoFragment fragment = openCachedPage("serverip=playground.example:5000&");
        assertNotNull(fragment.controller);
        assertNotEquals("__for_playground_only__", fragment.controller.picassoUrl);
    }
}
