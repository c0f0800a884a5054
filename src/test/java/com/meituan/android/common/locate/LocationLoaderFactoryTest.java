package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The newest strategy skips the old cached fix and hands on the next one; the fix reverse-geocodes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationLoaderFactoryTest.AnsweringGeocoder.class)
public class LocationLoaderFactoryTest {

    /** Robolectric keeps a Geocoder's answer per instance; the code builds its own, so every instance answers this. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        static List<android.location.Address> answer;

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }

    @Test
    public void newestLoaderDeliversAFreshFixThatGeocodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location old = fix(1.0, 2.0);
        old.setTime(System.currentTimeMillis() - 60_000);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);

        Loader<Location> loader = new LocationLoaderFactoryImpl().a(app, LocationLoaderFactory.LoadStrategy.newest);
        List<Location> delivered = new ArrayList<>();
        loader.registerListener(1, (l, location) -> delivered.add(location));
        loader.startLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, delivered.size());

        Thread.sleep(5);
        shadowOf(manager).simulateLocation(fix(13.75, 100.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        assertEquals(13.75, delivered.get(0).getExtras().getDouble("gpslat"), 1e-9);
        assertEquals(100.5, delivered.get(0).getExtras().getDouble("gpslng"), 1e-9);
        loader.stopLoading();

        android.location.Address bangkok = new android.location.Address(Locale.US);
        bangkok.setLocality("Bangkok");
        bangkok.setSubLocality("Pathum Wan");
        bangkok.setAddressLine(0, "1 Rama I Rd");
        AnsweringGeocoder.answer = Collections.singletonList(bangkok);
        Address address = new DefaultGeoCoder().getAddress(delivered.get(0));
        assertEquals("Bangkok", address.getCity());
        assertEquals("1 Rama I Rd", address.getDetail());
        assertNull(new DefaultGeoCoder().getAddress(null));
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
