package com.meituan.overseamerchant.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.FileObserver;
import android.os.Handler;

import com.dianping.anr.AnrCatchManager;
import com.dianping.anr.TraceFileObserver;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.overseamerchant.about.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The ANR watch as the Application starts it: on from the start, paused in the background, resumed in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class AppAnrWatchTest {

    /** The trace observer, noting whether it watches: Robolectric's FileObserver watches no CLOSE_WRITE mask. */
    private static class NotingObserver extends TraceFileObserver {
        volatile boolean watching = true;

        NotingObserver(String path) {
            super(path, FileObserver.CLOSE_WRITE);
        }

        @Override
        public void startWatching() {
            super.startWatching();
            watching = true;
        }

        @Override
        public void stopWatching() {
            super.stopWatching();
            watching = false;
        }
    }

    private static Field field(String name) throws ReflectiveOperationException {
        Field f = AnrCatchManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs {@code step} on the watch thread after every message sent before. */
    private static void onWatchThread(AnrCatchManager manager, final Runnable step) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ((Handler) field("mTHandler").get(manager)).post(() -> {
            step.run();
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void watchPausesInTheBackgroundAndResumesInTheForeground() throws Exception {
        Field anr = OsmMerchantApplication.class.getDeclaredField("anrCatchManager");
        anr.setAccessible(true);
        final AnrCatchManager manager = (AnrCatchManager) anr.get(RuntimeEnvironment.getApplication());
        final NotingObserver[] observer = new NotingObserver[1];
        onWatchThread(manager, () -> {
            try {
                FileObserver started = (FileObserver) field("mFileObserver").get(manager);
                assertTrue((Boolean) field("isWatching").get(manager));
                assertNotNull(started);
                observer[0] = new NotingObserver((String) field("mObserverPath").get(manager));
                field("mFileObserver").set(manager, observer[0]);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        EPassportSdkManager.setToken("token-1");
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        about.pause().stop();
        onWatchThread(manager, () -> { });
        assertFalse(observer[0].watching);

        about.start().resume();
        onWatchThread(manager, () -> { });
        assertTrue(observer[0].watching);
    }
}
