/*
 * Answers the getLocalIPAddress call by scanning network interfaces for an up interface named
 * wlan0, taking its IPv4 address and turning that address's prefix length into a dotted netmask
 * through toNetmask. The result goes back through the call context's success callback, and any
 * exception is logged and reported as error 500.
 */
package com.meituan.msi.api.network;

import android.support.annotation.VisibleForTesting;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallContext;
import com.meituan.msi.log.MsiLogger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class GetLocalIPAddressAPI implements IMsiApi {

    @VisibleForTesting
    String toNetmask(int l) {
        String netmask = "255.255.255.255";
        if (l >= 0 && l <= 32) {
            // Zero is special-cased because Java masks an int shift count to five bits, so
            // shifting by 32 would leave all ones instead of zero.
            int mask = l == 0 ? 0 : (0xffffffff << (32 - l));
            netmask = ((mask >> 24) & 0xff)
                    + "."
                    + ((mask >> 16) & 0xff)
                    + "."
                    + ((mask >> 8) & 0xff)
                    + "."
                    + (mask & 0xff);
        } else {
            MsiLogger.log("getLocalIPAddress invalid prefix length: " + l);
        }
        return netmask;
    }

    @MsiApiMethod(name = "getLocalIPAddress", response = GetLocalIPAddressResponse.class)
    public void getLocalIPAddress(ApiCallContext apiCallContext) {
        GetLocalIPAddressResponse result = new GetLocalIPAddressResponse();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                while (en.hasMoreElements()) {
                    NetworkInterface nInterface = en.nextElement();
                    if (nInterface == null || !nInterface.isUp() || !"wlan0".equals(nInterface.getName())) {
                        continue;
                    }

                    List<InterfaceAddress> list = nInterface.getInterfaceAddresses();
                    // Each IPv4 entry overwrites the previous one, so the last IPv4 address on
                    // wlan0 wins; with none, localip and netmask keep their defaults.
                    for (InterfaceAddress address : list) {
                        InetAddress inetAddress = address.getAddress();
                        if (inetAddress instanceof Inet4Address) {
                            result.localip = inetAddress.getHostAddress();
                            result.netmask = toNetmask(address.getNetworkPrefixLength());
                        } else {
                            // 不是v4
                            MsiLogger.log("getLocalIPAddress not v4: " + inetAddress.getHostAddress());
                        }
                    }
                    // Only the first matching wlan0 interface is examined; if none matches, the
                    // empty response is still sent as a success.
                    break;
                }
            }
            apiCallContext.onSuccess(result);
        } catch (Exception e) {
            MsiLogger.log("getLocalIPAddress error: " + MsiLogger.getStackTraceString(e));
            apiCallContext.onError(500, e.getMessage());
        }
    }
}
