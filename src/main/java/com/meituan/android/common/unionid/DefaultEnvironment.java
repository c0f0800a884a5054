/*
 * Gathers device and build attributes into a string map for the IEnvironment contract, with each
 * helper catching its own failures so one unavailable source does not stop the rest. Keys filled
 * by helpers are always present and fall back to an empty string, while serial number, brand and
 * model are added only when non-empty.
 */
package com.meituan.android.common.unionid;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DefaultEnvironment implements IEnvironment {
    
    private final String TAG_LOG = DefaultEnvironment.class.getSimpleName();
    private Context mContext;

    public DefaultEnvironment(Context context){
        mContext = context;
    }

    @Override
    public Map<String, String> getDefaultEnvironment() {
        Map<String, String> environment = new HashMap<>();
        environment.put("android_id",getAndroidId());
        // Unlike the helper-backed keys, these three keys are left out of the map entirely, rather
        // than mapped to an empty string, when the build value is empty.
        if(!TextUtils.isEmpty(Build.SERIAL)){
            environment.put("serial_number",Build.SERIAL);
        }
        if(!TextUtils.isEmpty(Build.BRAND)){
            environment.put("brand",Build.BRAND);
        }
        if(!TextUtils.isEmpty(Build.MODEL)){
            environment.put("model",Build.MODEL);
        }
        environment.put("imei",getIMEI());
        environment.put("wlan_mac",getWlanMac());
        environment.put("bluetooth_mac",getBlueToothMac());
        environment.put("pseudo_uniqueid",getPseudoUniqueId());
        environment.put("type","Android");
        return environment;
    }


    private String getAndroidId() {
        try{
            // A null from the settings provider and any thrown exception both end in the
            // empty-string return below.
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(androidId != null)
                return androidId;
        } catch(Exception e){
            Log.e(TAG_LOG,"DefaultEnvironment - getAndroidId is error");
        }
       return "";
    }

    private String getWlanMac() {
        try{
            WifiManager wm = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
            // A missing service and missing connection info both yield an empty string;
            // getConnectionInfo is called again below, so that second result is the one actually
            // read.
            if(wm == null || wm.getConnectionInfo() == null)
                return "";
            String wlanMac = wm.getConnectionInfo().getMacAddress();
            if(wlanMac!= null)
                return wlanMac;
        }catch (Exception e){
            Log.e(TAG_LOG,"DefaultEnvironment - getWlanMac is error");
        }
        return "";
    }

    private String getBlueToothMac() {
        try{
            BluetoothAdapter bluetoothAdapter  =  BluetoothAdapter.getDefaultAdapter();
            // Devices without Bluetooth have no default adapter, so this reports an empty string
            // instead of failing.
            if(bluetoothAdapter == null)
                return "";
            String blueToothId = bluetoothAdapter.getAddress();
            if(blueToothId != null)
                return blueToothId;
        }catch (Exception e){
            Log.e(TAG_LOG,"DefaultEnvironment - getBlueToothMac is error");
        }
        return "";
    }


    private String getIMEI() {
        try{
            TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
            if(TelephonyMgr== null )
                return "";
            // Any exception from this call, such as one caused by a missing phone-state
            // permission, is caught below and also turns into an empty string.
            String imei = TelephonyMgr.getDeviceId();
            if(imei != null)
                return imei;
        }catch (Exception e){
            Log.e(TAG_LOG,"DefaultEnvironment - getIMEI is error");
        }
        return "";
    }


    /**
     * 以"35"开头，拼接各项Build信息长度的个位数，得到伪唯一标识
     */
    private String getPseudoUniqueId(){
        String deviceId = "";
        try {
            // Because % binds tighter than + and the left operand is already a String, each term
            // appends one digit rather than adding numerically, so 13 fields give a 15-character
            // result; for example, a BRAND of 6 characters appends "6" and a HOST of 12 characters
            // appends "2".
            deviceId = "35" + Build.BOARD.length() % 10 +
                    Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 +
                    Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 +
                    Build.HOST.length() % 10 + Build.ID.length() % 10 +
                    Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 +
                    Build.TYPE.length() % 10 + Build.USER.length() % 10;
        } catch (Exception e) {
        }
        // If any field access throws, such as on a null Build field, the assignment never
        // completes and the empty string is returned.
        return deviceId;
    }
}
