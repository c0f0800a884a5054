// Stand-in for the device-info library's DeviceHelper (not among the sources): the OS and model.
package lib.device.info.base;

import android.content.Context;
import android.os.Build;

public class DeviceHelper {
    public DeviceHelper(Context context) {
    }

    public String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public String model() {
        return Build.MODEL;
    }

    public String manufacturer() {
        return Build.MANUFACTURER;
    }
}
