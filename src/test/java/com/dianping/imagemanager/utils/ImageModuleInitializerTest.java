package com.dianping.imagemanager.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.imagemanager.base.GlobalConfig;
import com.dianping.videoview.base.VideoViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageModuleInitializerTest {

    @Test
    public void applicationStartInitialisesImageAndVideoModules() {
        Application app = RuntimeEnvironment.getApplication();

        assertSame(app, GlobalConfig.getInstance().context);
        assertTrue(VideoViewManager.getInstance().initialized);
    }
}
