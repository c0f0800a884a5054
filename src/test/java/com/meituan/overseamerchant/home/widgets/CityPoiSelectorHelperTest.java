package com.meituan.overseamerchant.home.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.data.CityPoiIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Shop selector: tapping a shop of the shown city reports that city and shop. */
@RunWith(RobolectricTestRunner.class)
public class CityPoiSelectorHelperTest {

    @Test
    public void tappingAShopReportsCityAndShop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        List<ArrayList<CityPoiIndex>> picked = new ArrayList<>();
        CityPoiSelectorHelper helper = new CityPoiSelectorHelper(activity);
        helper.setListener(new CityPoiSelectorHelper.SelectionListener() {
            public void onCancel() { }
            public void onShow() { }
            public void onSelect(ArrayList<CityPoiIndex> selections) { picked.add(new ArrayList<>(selections)); }
        });
        Map<String, List<String>> pois = new HashMap<>();
        pois.put("Tokyo", Arrays.asList("Ginza", "Ueno"));
        pois.put("Osaka", Collections.singletonList("Namba"));

        helper.show(Arrays.asList("Tokyo", "Osaka"), pois, 0, 0, anchor, 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        SelectPopup popup = ReflectionHelpers.getField(helper, "popup");
        RecyclerView contents = popup.findViewById(R.id.rv_contents);
        contents.measure(0, 0);
        contents.layout(0, 0, 1080, 1080);
        contents.getChildAt(1).performClick();

        assertEquals(1, picked.size());
        assertEquals(new CityPoiIndex(0, 1), picked.get(0).get(0));
    }
}
