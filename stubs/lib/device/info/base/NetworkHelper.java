// Stand-in for the device-info library's NetworkHelper (not among the sources): the Wi-Fi
// connection's MAC address and SSID.
package lib.device.info.base;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkHelper {
    private final WifiInfo info;

    public NetworkHelper(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info = wifi == null ? null : wifi.getConnectionInfo();
    }

    public String macAddress() {
        return info == null ? null : info.getMacAddress();
    }

    public String ssid() {
        return info == null ? null : info.getSSID();
    }
}
