/*
 * Reads device and install identifiers: a UUID stored in private preferences, the Android ID, the
 * hardware serial, and the Wi-Fi MAC read by running a shell command. The Android ID and MAC are
 * kept in static fields after the first non-empty read, so later calls skip the system lookup.
 */
package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DpidUtil {
    private static String mAndroidID;
    private static String wifiMAC;

    public static String getUuid(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences("bookinguuid", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no UUID has been saved.
        String uuid = sharedPreferences.getString("uuid", "");
        return uuid;
    }


    public static String getAndroidId(Context context) {
        // Failures are swallowed and leave the field null, so the next call tries again.
        if (TextUtils.isEmpty(mAndroidID)) {
            try {
                mAndroidID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
        }
        return mAndroidID;
    }


    public static String getDeviceSerialNum(Context context) {
        // From Android O the serial needs READ_PHONE_STATE; without it, or when the call is
        // refused, null is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (isPermissionGranted(context, "android.permission.READ_PHONE_STATE")) {
                try {
                    return Build.getSerial();
                } catch (SecurityException e) {
                    return null;
                }
            }
            return null;
        } else {
            return Build.SERIAL;
        }
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static String getWifiMac() {
        // Only an empty cache runs the command; a null result from a failed command is stored and
        // retried on the next call.
        if (TextUtils.isEmpty(wifiMAC)) {
            final String path = "cat /sys/class/net/wlan0/address";
            wifiMAC = execCommand(path);
        }
        if (!TextUtils.isEmpty(wifiMAC)) {
            // Strips the newline from the file contents, so the cached value is the bare address.
            wifiMAC = wifiMAC.replace("\n", "");
        }
        return wifiMAC;
    }


    private static String execCommand(String command) {
        Process process = null;
        BufferedReader stdInput = null;
        try {
            process = Runtime.getRuntime().exec(command);
            stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
            final char[] buffer = new char[5000];
            int bufferLength = 0;
            final StringBuffer commandOutput = new StringBuffer();
            // Reads in chunks of up to 5000 characters until the stream ends, then waits for the
            // process to exit before returning the text.
            while ((bufferLength = stdInput.read(buffer)) > 0) {
                commandOutput.append(buffer, 0, bufferLength);
            }
            stdInput.close();
            //wait for process die
            process.waitFor();
            final String value = commandOutput.toString();
            return value;
        } catch (final Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }

        }
    }
}
