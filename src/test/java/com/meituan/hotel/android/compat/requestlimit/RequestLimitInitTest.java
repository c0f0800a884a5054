package com.meituan.hotel.android.compat.requestlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.meituan.initinterface.ModuleInitInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registered request-limit module reads its remote config and keeps it in storage. */
@RunWith(RobolectricTestRunner.class)
public class RequestLimitInitTest {

    @Test
    public void moduleFromServiceLoaderStoresTheRemoteLimitConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "horn");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "app_request_limit"))) {
            out.write("{\"mainSwitch\":false,\"defaultTimeout\":30}".getBytes(StandardCharsets.UTF_8));
        }
        ServiceLoader.init(context, null);
        List<ModuleInitInterface> modules = ServiceLoader.getServices(ModuleInitInterface.class, "appRequestLimit");
        assertEquals(1, modules.size());

        modules.get(0).asyncInit(RuntimeEnvironment.getApplication());

        String stored = CIPStorageCenter.instance(context, "app_request_limit", 1).getString("limitConfig", null);
        assertTrue(stored, stored.contains("\"mainSwitch\":false") && stored.contains("\"defaultTimeout\":30"));
    }
}
