package com.meituan.overseamerchant.initsdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network library gets a clock value as its timestamp, not the account id. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @Test
    public void timestampIsTheClock() {
        long before = System.currentTimeMillis();
        long stamp = new SdkInitializer.NetConfig().getTimestamp();
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
    }
}
