package com.meituan.overseamerchant.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location tracking that the app starts: a new fix reaches the tracker that statistics read lat/lng from. */
@RunWith(RobolectricTestRunner.class)
public class GpsLocationTrackerTest {

    @Test
    public void newFixIsTracked() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsLocationTracker.INSTANCE.onLocationReset();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.75);
        fix.setLongitude(100.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(13.75, GpsLocationTracker.INSTANCE.getLatitude(), 1e-9);
        assertEquals(100.5, GpsLocationTracker.INSTANCE.getLongitude(), 1e-9);
    }
}
