package com.meituan.metrics.util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoUtilsTest {
    @Test
    public void deviceLevelIsMeasuredOnceAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfoUtils.getDeviceLevel(app);
        SharedPreferences prefs = app.getSharedPreferences("metrics_device_config_sp", 0);
        long end = System.currentTimeMillis() + 10000;
        while (!prefs.contains("newLevel") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(prefs.contains("newLevel"));
        assertNotEquals(DeviceInfoUtils.DeviceLevel.UN_KNOW, DeviceInfoUtils.getDeviceLevel(app));
    }
}
