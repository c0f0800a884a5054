package com.dianping.gryphon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The JS resource cache keeps a value under its key, in its own bucket. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void keepsAValuePerBucket() throws Exception {
        CacheManager.init(RuntimeEnvironment.getApplication());
        CacheBackend js = CacheManager.getBackend(CacheType.JS_RESOURCE);

        assertTrue(js.putValue("var a = 1;".getBytes("UTF-8"), "page.js"));

        assertEquals("var a = 1;", js.getValue("page.js"));
        assertFalse(CacheManager.getBackend(CacheType.DEFAULT).containsKey("page.js"));
    }
}
