package com.meituan.android.privacy.interfaces;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** The telephony service, used under a business token; without the permission it answers nothing. */
public class MtTelephonyManager {
    private final TelephonyManager manager;
    private final String token;

    MtTelephonyManager(Context context, String token) {
        this.manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.token = token;
    }

    public void listen(PhoneStateListener listener, int events) {
        try {
            if (manager != null) {
                manager.listen(listener, events);
            }
        } catch (SecurityException e) {
            // the app does not hold the phone permission
        }
    }

    /** TelephonyManager.NETWORK_TYPE_UNKNOWN when unknown or not permitted. */
    public int getNetworkType() {
        try {
            return manager == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : manager.getNetworkType();
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }
}
