// Stand-in for the device-info library's BatteryHelper (not among the sources): the battery level
// from the sticky battery broadcast.
package lib.device.info.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryHelper {
    private final Context context;

    public BatteryHelper(Context context) {
        this.context = context;
    }

    /** Percentage 0-100, or -1 when the level is unknown. */
    public int percentage() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
