package com.dianping.logreportswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.crashreport.DefaultStrategy;
import com.dianping.logreportswitcher.utils.MemoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogReportSwitcherTest {
    @Test
    public void fetchedConfigDecidesWhatIsReported() throws Exception {
        LogReportSwitcher.instance().init(RuntimeEnvironment.getApplication(), new IInitParameter() {
            public String getAppId() { return "108"; }
            public boolean isDebug() { return false; }
            public String getUnionId() { return "u1"; }
        });
        DefaultStrategy strategy = new DefaultStrategy();
        assertTrue(strategy.isSwitcherOn(1));
        MemoryUtils.newInstance().saveConfigInfoFromNet(
                "{\"switchers\":{\"crash\":false,\"anr\":true},\"hertz\":[{\"configId\":\"logan_maxQueue\",\"content\":5}]}");
        assertFalse(strategy.isSwitcherOn(1));
        assertTrue(strategy.isSwitcherOn(3));
        assertEquals("[{\"configId\":\"logan_maxQueue\",\"content\":5}]", LogReportSwitcher.instance().getLoganConfig());
    }
}
