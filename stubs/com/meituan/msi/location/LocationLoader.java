// Stand-in for the MSI SDK's LocationLoader.
package com.meituan.msi.location;

public interface LocationLoader {
    void onLocation(LocationCallback locationCallback, String tag);

    void stop();
}
