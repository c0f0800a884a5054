package com.meituan.overseamerchant.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.overseamerchant.R;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop map centres on the shop given in the link and shows its address. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void mapCentresOnTheShop() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("ossmer://shopmap?lat=13.7563&lng=100.5018&address=Siam&shopuuid=s-1"));
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MapView map = activity.findViewById(R.id.shopMap);
        LatLng center = map.getMap().getMapCenter();
        assertEquals(13.7563, center.latitude, 1e-9);
        assertEquals(100.5018, center.longitude, 1e-9);
        assertEquals("Siam", ((TextView) activity.findViewById(R.id.shopMapAddress)).getText().toString());
    }
}
