/*
 * Keeps an on/off reporting switch in the "configStore" SharedPreferences, plus in-memory retry
 * and batch-size counts. obtain() sends the app name, platform and a fixed version to
 * NetworkController, then stores the switch as false when the returned text contains the app's
 * version name and true otherwise. saveSwitch stamps each write with the current time, which
 * isNeedRefreshSwitch compares against a one-hour window. isSwitchOn reads the stored value, so it
 * only reflects whatever the last save wrote.
 */
package com.meituan.android.common.statistics.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.statistics.network.NetworkController;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.common.statistics.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *  获取CE配置的开关SDK内部使用，外部慎用
 */
@Deprecated
public class Config {

    private Context mContext;

    private AtomicBoolean mIsRunning;

    private int mTryCountIfFail;
    private int mReportMaxCount;

    public Config(Context context) {
        mContext = context;
        mIsRunning = new AtomicBoolean(false);
        // Defaults of three retries and 50 events per report; the setters below replace them
        // without any range check.
        mTryCountIfFail = 3;
        mReportMaxCount = 50;

    }

    public void start() {

    }

    public boolean isSwitchOn() {
        SharedPreferences sp = mContext.getSharedPreferences("configStore", Context.MODE_PRIVATE);
        // Defaults to true when nothing has been saved yet, so reporting counts as on until a
        // config response turns it off.
        return sp.getBoolean("switch", true);
    }

    public void setTryCount(int tryCount) {
        mTryCountIfFail = tryCount;
    }



    public int getTryCount() {
        return mTryCountIfFail;
    }

    public void setReportCount(int reportMaxCount) {
        mReportMaxCount = reportMaxCount;
    }

    public int getReportCount() {
        return mReportMaxCount;
    }

    /**
     * 从服务端获取Config
     */
    private void obtain() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("appname", AppUtil.getApplicationName(mContext));
        options.put("platform", "android");
        options.put("version", "4.9.3");

        String configInfo = null;
        try {
            configInfo = NetworkController.obtainConfig(options);
        } catch (Exception e) {
            LogUtil.e("statistics", "Reporter - obtain: " + e.getMessage(), e);
        }

        try {
            if (!TextUtils.isEmpty(configInfo)) {
                // Plain substring test against the raw response, e.g. version name "1.2" also
                // matches text containing "11.25".
                if (configInfo.contains(AppUtil.getVersionName(mContext))) {
                    saveSwitch(false);
                } else {
                    saveSwitch(true);
                }
            }
        } catch (Exception e) {
            LogUtil.e("statistics", "Config - obtain: " + e.getMessage(), e);
        }

    }
    
    private void saveSwitch(boolean swith) {
        SharedPreferences sp = mContext.getSharedPreferences("configStore", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("switch", swith);
        // The time is written on every save, whichever value is stored, and is what
        // isNeedRefreshSwitch measures from.
        editor.putLong("time", System.currentTimeMillis());
        // commit writes synchronously, so the calling thread waits for the disk write.
        editor.commit();
    }
    
    private boolean isNeedRefreshSwitch() {
        long time = mContext.getSharedPreferences("configStore", Context.MODE_PRIVATE).getLong("time", 0);
        // (1000 * 60) * 60l is computed in long arithmetic as 3,600,000 ms, one hour; with no
        // stored time the default 0 makes this true.
        return System.currentTimeMillis() - time >= 1000 * 60 * 60l;
    }

    public Context getContext() {
        // Returns the application context derived from the stored one, not the context passed to
        // the constructor.
        return mContext.getApplicationContext();
    }
    
    public class ConfigResult {

        /**
         * Binds the JSON key "switch" to this field when deserialized with Gson.
         */
        @SerializedName("switch")
        public String switchOff;

        
    }

}
