// Stand-in for the MSI SDK's LocationCallback.
package com.meituan.msi.location;

import android.location.Location;

public interface LocationCallback {
    void onLocation(int code, Location location, String message);
}
