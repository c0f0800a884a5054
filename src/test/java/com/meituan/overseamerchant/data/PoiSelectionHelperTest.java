package com.meituan.overseamerchant.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chosen shop feeds the other jobs only when it names a real city and a shop. */
@RunWith(RobolectricTestRunner.class)
public class PoiSelectionHelperTest {

    @Test
    public void aSelectionCountsOnlyWithCityAndShop() {
        PoiSelectionHelper helper = PoiSelectionHelper.INSTANCE;
        assertFalse(helper.isValid(helper.getEmptySelection()));
        assertFalse(helper.isValid(new PoiSelection(0, "Bangkok", 7, 0, "Shop", "")));
        assertTrue(helper.isValid(new PoiSelection(0, "Bangkok", 7, 0, "Shop", "uuid-1")));
    }
}
