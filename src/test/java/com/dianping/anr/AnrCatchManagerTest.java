package com.dianping.anr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.FileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnrCatchManagerTest {

    private static Object field(AnrCatchManager manager, String name) throws Exception {
        Field f = AnrCatchManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(manager);
    }

    /** Waits until the watcher thread has handled every message sent before. */
    private static void settle(AnrCatchManager manager) throws Exception {
        android.os.Handler handler = (android.os.Handler) field(manager, "mTHandler");
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        if (handler != null && handler.post(done::countDown)) {
            assertTrue(done.await(5, java.util.concurrent.TimeUnit.SECONDS));
        }
        Thread.sleep(50);
    }

    @Test
    public void watchStartsPausesResumesWithTheAppAndStops() throws Exception {
        AnrCatchManager manager = new AnrCatchManager();
        manager.register(RuntimeEnvironment.getApplication(), "com.meituan.overseamerchant", (t, msg) -> { });
        manager.startAnrCatch();
        settle(manager);
        assertTrue((Boolean) field(manager, "isWatching"));
        FileObserver observer = (FileObserver) field(manager, "mFileObserver");
        assertNotNull(observer);

        manager.pauseAnrCatch();
        manager.resumeAnrCatch();
        manager.startAnrCatch();
        settle(manager);
        assertTrue((Boolean) field(manager, "isWatching"));
        assertTrue(observer == field(manager, "mFileObserver"));

        manager.stopAnrCatch();
        Thread.sleep(200);
        assertFalse((Boolean) field(manager, "isWatching"));
        assertNull(field(manager, "mFileObserver"));
    }
}
