package com.dianping.picassoclient.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.picassocache.CacheEntry;
import com.dianping.picassocache.PicassoCacheManager;
import com.dianping.picassoclient.PicassoClient;
import com.dianping.picassoclient.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Picasso cache debug screen lists the bundles that the cache holds; tapping one opens its
 * detail screen through the detail intent, and deleting it there drops it from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPicassoCacheActivityTest {

    @Test
    public void listsCachedBundlesAndOpensAndDeletesOne() {
        PicassoClient.getInstance().init(RuntimeEnvironment.getApplication());
        CacheEntry entry = new CacheEntry();
        entry.name = "im-card";
        entry.version = "hash-1";
        entry.content = "Picasso.render({});";
        PicassoCacheManager.INSTANCE.saveResource(entry);
        PicassoCacheManager.INSTANCE.saveGroup("im", new String[]{"im-card"});

        ActivityController<DebugPicassoCacheActivity> list =
                Robolectric.buildActivity(DebugPicassoCacheActivity.class).setup();
        ListView listView = list.get().findViewById(ResIds.cacheList);
        assertEquals("JS", listView.getAdapter().getItem(0));
        assertEquals("im-card", listView.getAdapter().getItem(1));
        assertEquals("im", listView.getAdapter().getItem(4));

        shadowOf(listView).performItemClick(1);
        Intent detailIntent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(DebugPicassoJSDetailActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(detailIntent, 0).activityInfo.name);
        DebugPicassoJSDetailActivity detail =
                Robolectric.buildActivity(DebugPicassoJSDetailActivity.class, detailIntent).setup().get();
        String shown = ((TextView) detail.findViewById(ResIds.contentText)).getText().toString();
        assertTrue(shown, shown.contains("versioin: hash-1") && shown.endsWith("Picasso.render({});"));

        detail.findViewById(ResIds.deleteBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        assertEquals("LocalJS", listView.getAdapter().getItem(1));
        assertFalse(PicassoCacheManager.INSTANCE.getResourceNames().contains("im-card"));
    }
}
