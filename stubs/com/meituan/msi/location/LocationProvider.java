// Stand-in for the MSI SDK's LocationProvider.
package com.meituan.msi.location;

import android.app.Activity;

import com.meituan.msi.provider.LocationContext;

public interface LocationProvider {
    LocationLoader createLoader(Activity activity, LocationContext locationContext);
}
