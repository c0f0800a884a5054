package com.sankuai.meituan.serviceloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.titans.offline.predownload.OfflinePreDownload;
import com.sankuai.meituan.ipredownload.IPreDownload;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registered implementations present in the app are created; a missing one is reported and skipped. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLoaderTest {

    @Test
    public void createsPresentServicesAndReportsMissingOnes() {
        List<Throwable> errors = new ArrayList<>();
        ServiceLoader.init(RuntimeEnvironment.getApplication(), errors::add);

        List<IPreDownload> all = ServiceLoader.getServices(IPreDownload.class, null);
        assertEquals(1, all.size());
        assertTrue(all.get(0) instanceof OfflinePreDownload);
        assertTrue(errors.toString().contains("MRNPreDownload"));
        assertTrue(ServiceLoader.getServices(IPreDownload.class, "none").isEmpty());
    }
}
