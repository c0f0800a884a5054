package com.meituan.msi.api.location;

import android.app.Activity;

import com.meituan.msi.location.LocationLoader;
import com.meituan.msi.provider.LocationContext;

/**
 * Registered with the ServiceLoader under msi_location_loader_creator; makes the loader a
 * location request uses.
 */
public interface LocationLoaderFactory {
    LocationLoader create(Activity activity, LocationContext locationContext);
}
