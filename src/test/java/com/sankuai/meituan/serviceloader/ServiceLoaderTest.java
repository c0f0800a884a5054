package com.sankuai.meituan.serviceloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.dianping.networklog.Logan;
import com.dianping.titans.offline.predownload.OfflinePreDownload;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.DebugStatusUtils;
import com.meituan.passport.utils.PassportMiscUtils;
import com.sankuai.meituan.ipredownload.IPreDownload;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    /** The passport SDK's providers: debug status follows the app's passport SDK switch; a change of user is logged. */
    @Test
    public void passportProvidersAnswer() throws Exception {
        EPassportSdkManager.setDebug(true);
        try {
            DebugStatusUtils.rethrowIfDebug(new IllegalStateException("broken"));
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        } finally {
            EPassportSdkManager.setDebug(false);
        }
        DebugStatusUtils.rethrowIfDebug(new IllegalStateException("ignored"));

        User before = new User();
        before.id = 10001;
        User after = new User();
        after.id = 10002;
        PassportMiscUtils.reportExchangeLogin(before, after);
        Logan.appenderFlush();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // the log folder is the one that the process's first app start gave Logan; debug shows it
        Logan.setDebug(true);
        String written = new String(Files.readAllBytes(new File(Logan.getPath(), today).toPath()), "UTF-8");
        Logan.setDebug(false);
        assertTrue(written, written.contains("Passport, exchangeLogin, from 10001 to 10002"));
    }
}
