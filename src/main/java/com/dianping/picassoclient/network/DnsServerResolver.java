/*
 * Collects the device's DNS server addresses as strings, first by parsing the output of the
 * getprop command and, only when that finds nothing, by asking ConnectivityManager for the DNS
 * servers of networks that match the active one. Both lookups return an empty array rather than
 * null when nothing is found, and neither removes duplicates.
 */
package com.dianping.picassoclient.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Get DNS servers.
 *
 */
public class DnsServerResolver {
    /**
     * The context is used only by the fallback, so a null context still works when getprop finds
     * addresses; if both lookups are empty the result is a zero-length array.
     */
    public static String[] getDnsServers(Context context) {
        String[] dnsServers = getDnsFromSystemProperties();
        if (dnsServers.length == 0) {
            dnsServers = getDnsFromConnectivity(context);
        }
        return dnsServers;
    }

    private static String[] getDnsFromSystemProperties() {
        List<String> list = new ArrayList<String>();
        Process process = null;
        try {
            // getprop prints one property per line as [name]: [value]; the finally block destroys
            // the process whether parsing succeeds or throws.
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(inputStream));
            for (String line; (line = lineNumberReader.readLine()) != null; ) {
                // Lines without the ']: [' separator, such as continuation lines of multi-line
                // values, are skipped.
                final int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                // Only names ending in .dns or .dns1 to .dns4 are taken, so a property ending in
                // .dns5 is ignored.
                if (property.endsWith(".dns")
                        || property.endsWith(".dns1")
                        || property.endsWith(".dns2")
                        || property.endsWith(".dns3")
                        || property.endsWith(".dns4")) {
                    if (value.length() == 0) {
                        continue;
                    }
                    // normalize the address
                    InetAddress ip = InetAddress.getByName(value);
                    // Passing the value through InetAddress turns it into its canonical textual
                    // form; an exception from getByName, as from anywhere in the loop, ends the
                    // whole scan and keeps only the addresses added before it.
                    if (ip == null) {
                        continue;
                    }
                    value = ip.getHostAddress();
                    if (value == null || value.length() == 0) {
                        continue;
                    }
                    list.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return list.isEmpty() ? new String[0] : list.toArray(new String[list.size()]);
    }

    /**
     * This fallback needs a context, a ConnectivityManager and an active network; if any of them
     * is missing, the result is empty.
     */
    private static String[] getDnsFromConnectivity(Context context) {
        List<String> list = new ArrayList<String>();
        if (context != null) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                final NetworkInfo active = manager.getActiveNetworkInfo();
                if (active != null) {
                    for (Network network : manager.getAllNetworks()) {
                        final NetworkInfo networkInfo = manager.getNetworkInfo(network);
                        if (networkInfo != null) {
                            // Every network whose type equals the active network's type
                            // contributes, so two networks of the same type both add their
                            // servers.
                            if (networkInfo.getType() == active.getType()) {
                                final LinkProperties linkProperties = manager.getLinkProperties(network);
                                if (linkProperties == null) {
                                    continue;
                                }
                                // Addresses are appended in the order LinkProperties lists them,
                                // with no de-duplication across networks.
                                for (InetAddress inetAddress : linkProperties.getDnsServers()) {
                                    list.add(inetAddress.getHostAddress());
                                }
                            }
                        }
                    }
                }
            }
        }
        return list.isEmpty() ? new String[0] : list.toArray(new String[list.size()]);
    }
}
