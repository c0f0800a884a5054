package com.dianping.jsfilecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.picassocache.CacheEntry;
import com.dianping.picassocache.PicassoCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Picasso bundle that the cache holds counts as downloaded for the chat (the JS file cache) and
 * is read back from it; removing it under its version forgets it.
 */
@RunWith(RobolectricTestRunner.class)
public class PicassoJsCacheTest {

    @Test
    public void cachedBundleIsFoundReadAndRemoved() {
        PicassoCacheManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        assertFalse(PicassoJsCache.getInstance().isCached("im-card"));

        CacheEntry entry = new CacheEntry();
        entry.name = "im-card";
        entry.version = "hash-1";
        entry.content = "Picasso.render({});";
        PicassoCacheManager.INSTANCE.saveResource(entry);

        assertTrue(PicassoJsCache.getInstance().isCached("im-card"));
        assertEquals("Picasso.render({});", PicassoJsCache.getInstance().getCachedContent("im", "im-card"));

        PicassoCacheManager.INSTANCE.removeResource("im-card", "hash-2");
        assertTrue(PicassoJsCache.getInstance().isCached("im-card"));
        PicassoCacheManager.INSTANCE.removeResource("im-card", "hash-1");
        assertFalse(PicassoJsCache.getInstance().isCached("im-card"));
    }
}
