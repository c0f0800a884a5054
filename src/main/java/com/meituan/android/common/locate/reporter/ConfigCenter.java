/*
 * Keeps the location module's remote configuration in one private SharedPreferences file.
 * getConfigUrl builds the request URL for the key-value config service. A JSON response goes to
 * updateLocationConfig(Context, String), which fills a LocationConfig key by key from the JSON,
 * falling back to the value already stored. Only if isVaild accepts the JSON's platform list does
 * it write every field back through updateConfigPreference. checkIsTestUrl is a separate check
 * that shows a toast when the fixed config URL contains test, dev, github or miniflow, or when its
 * host does not start with a letter.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCenter {

    /**
     * These constants serve both as JSON field names in the config response and as preference
     * keys, so renaming one stops values stored under the old name from being read.
     */
    public static final String ENABLE_REPORT = "enable_report";
    public static final String INTERVAL = "interval";
    public static final String GPS_MODE = "gps_mode";
    public static final String VAILD_PLATFORM = "vaild_platform";
    public static final String REPO_URL = "repo_url_new";
    public static final String JAR_UPDATE_TIME = "update_time";
    public static final String LAST_JAR_UPDATE_TIME = "last_update_time";
    public static final String CLEAR_COLLECTOR_JAR = "clear_collector_jar";
    public static final String LOCATE_WIFI_SCAN_INTERVAL_TIME = "loc_wifi_interval";
    public static final String COLLECT_WIFI_SCAN_INTERVAL_TIME = "coll_wifi_interval";
    public static final String CRASH_DAILY_UPLOAD_LIMIT = "crash_upload_limit";
    public static final String COLLECT_INERTIAL_DURATION_TIME = "coll_inert_duration";
    public static final String COLLECT_INERTIAL_TIMINGCOLLECT_INTERVAL_TIME = "coll_inert_interval";
    public static final String COLLECT_WIFI_SCAN_DURATION_TIME = "coll_wifiscan_duration";
    public static final String ENABLE_OFFLINE = "enable_offline";
    /**
     * Name of the private preference file that holds every stored config value.
     */
    private static final String CONFIG_CONTER = "location_config_center";
    private static final String CONFIG_URL = "https://config.mobile.example/download/api/v1/keyvalue.json";
    /**
     * Lower bound and default for INTERVAL: 10 * 60 * 1000 = 600000, which is ten minutes if read
     * as milliseconds.
     */
    private static final int INTERVAL_DEFAULT = 10 * 60 * 1000;

    /**
     * Always appends the appname, platform and version parameters. With a non-null context it also
     * adds the host app's package name and version from CollectorJarDownloader.LocationSDKInfos,
     * so a null context yields a query with only the first three parameters.
     */
    public static String getConfigUrl(Context context) {
        Uri confUri = Uri.parse(CONFIG_URL);
        Uri.Builder builder = confUri.buildUpon();
        builder.appendQueryParameter("appname","group");
        builder.appendQueryParameter("platform","android");
        builder.appendQueryParameter("version", "2.8");
        if(context != null) {
            CollectorJarDownloader.LocationSDKInfos infos = new CollectorJarDownloader.LocationSDKInfos(context);
            builder.appendQueryParameter("source_appname", infos.getAppPackageName());
            builder.appendQueryParameter("source_appver", infos.getAppVersion());
        }
        return builder.toString();
    }

    /**
     * Changes no state and returns nothing. The URL is lowercased and the markers are checked in
     * order, so the first match picks the toast text. Only when no marker matches does the host's
     * first character decide.
     */
    public static void checkIsTestUrl(Context ctx) {
        String url = CONFIG_URL;
        if(TextUtils.isEmpty(url)) {
            return;
        } else {
            url = url.toLowerCase();
            boolean isTestingUrl = false;
            String testResult = null;
            if (url.contains("test")) {
                isTestingUrl = true;
                testResult = "there is test in url string";
            } else if (url.contains("dev")) {
                isTestingUrl = true;
                testResult = "there is dev in url string";
            } else if (url.contains("github")) {
                isTestingUrl = true;
                testResult = "there is github in url string";
            } else if (url.contains("miniflow")) {
                isTestingUrl = true;
                testResult = "there is miniflow in url string";
            } else {
                boolean isIpUrl = !Character.isLetter(url.substring("https://".length(), "https://".length() + 1).toCharArray()[0]);
                if (isIpUrl) {
                    isTestingUrl = true;
                    testResult = "there is IP address in url string";
                }
            }
            // The toast needs a context, so with a null ctx a match is detected but nothing is
            // shown.
            if(isTestingUrl) {
                if(ctx != null) {
                    Toast.makeText(ctx, testResult, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * All reads and writes in this class go through this one file in MODE_PRIVATE. The context is
     * dereferenced directly, so a null context throws NullPointerException here.
     */
    public static final SharedPreferences getConfigSharePreference(Context context) {
        return context.getSharedPreferences(ConfigCenter.CONFIG_CONTER, Context.MODE_PRIVATE);
    }

    /**
     * Copies every LocationConfig field into preferences under its key constant. Each put is
     * committed by its own apply(), so the writes are queued one at a time rather than as one
     * batch. A null context or config writes nothing.
     */
    static void updateConfigPreference(Context context, LocationConfig locationConfig) {
        if(context == null || null == locationConfig) {
            return;
        }
        SharedPreferences sf = getConfigSharePreference(context);

        sf.edit().putInt(ConfigCenter.GPS_MODE, locationConfig.getGpsMode()).apply();
        sf.edit().putBoolean(ConfigCenter.ENABLE_REPORT, locationConfig.isEnableReport()).apply();
        sf.edit().putString(ConfigCenter.REPO_URL, locationConfig.getRepoUrl()).apply();
        sf.edit().putLong(ConfigCenter.JAR_UPDATE_TIME, locationConfig.getUpdateTime()).apply();
        sf.edit().putLong(ConfigCenter.LAST_JAR_UPDATE_TIME, locationConfig.getLastUpdateJar()).apply();
        sf.edit().putLong(ConfigCenter.INTERVAL, locationConfig.getInterval()).apply();
        sf.edit().putBoolean(ConfigCenter.CLEAR_COLLECTOR_JAR, locationConfig.isClearCollectorJar()).apply();
        sf.edit().putLong(ConfigCenter.LOCATE_WIFI_SCAN_INTERVAL_TIME, locationConfig.getLocateWifiScanInterval()).apply();
        sf.edit().putLong(ConfigCenter.COLLECT_WIFI_SCAN_INTERVAL_TIME, locationConfig.getCollectWifiScanInterval()).apply();
        sf.edit().putInt(ConfigCenter.CRASH_DAILY_UPLOAD_LIMIT, locationConfig.getCrashDailyUploadLimit()).apply();
        sf.edit().putLong(ConfigCenter.COLLECT_INERTIAL_DURATION_TIME, locationConfig.getCollectInertDurationTime()).apply();
        sf.edit().putLong(ConfigCenter.COLLECT_INERTIAL_TIMINGCOLLECT_INTERVAL_TIME, locationConfig.getCollectInertIntervalTime()).apply();
        sf.edit().putLong(ConfigCenter.COLLECT_WIFI_SCAN_DURATION_TIME, locationConfig.getCollectWifiScanDurationTime()).apply();
        sf.edit().putBoolean(ENABLE_OFFLINE, locationConfig.getEnableOffline()).apply();

    }

    /**
     * Entry point for an already-built LocationConfig; it repeats the null guard and delegates to
     * updateConfigPreference.
     */
    static void updateLocationConfig(Context context, LocationConfig locationConfig) {
        if(context == null || null == locationConfig) {
            return;
        }
        updateConfigPreference(context, locationConfig);
    }

    /**
     * Each known key is taken from the JSON when present, otherwise from the stored value,
     * otherwise from a default, so a partial response changes only the keys it contains. Any
     * JSONException, from malformed text or from a key of the wrong type, is logged and aborts the
     * whole update with preferences untouched. A null or empty json returns at once.
     */
    public static void updateLocationConfig(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        LocationConfig locationConfig = new LocationConfig();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Stored values are read before anything is written, so every fallback reflects the
            // previous config.
            SharedPreferences sf = getConfigSharePreference(context);
            if (jsonObject.has(ENABLE_REPORT)) {
                locationConfig.setEnableReport(jsonObject.getBoolean(ENABLE_REPORT));
            } else {
                locationConfig.setEnableReport(sf.getBoolean(ENABLE_REPORT, false));
            }

            if (jsonObject.has(INTERVAL)) {
                long interval = jsonObject.getLong(INTERVAL);
                // The server can raise the interval but never push it below INTERVAL_DEFAULT. A
                // JSON value of 60000 becomes 600000, while 1200000 is kept as is.
                if (interval < INTERVAL_DEFAULT) {
                    interval = INTERVAL_DEFAULT;
                }
                locationConfig.setInterval(interval);
            } else {
                // A missing key reuses the stored interval, defaulting to 600000; the stored value
                // is not re-clamped here.
                locationConfig.setInterval(sf.getLong(INTERVAL, INTERVAL_DEFAULT));
            }

            if (jsonObject.has(GPS_MODE)) {
                locationConfig.setGpsMode(jsonObject.getInt(GPS_MODE));
            } else {
                // With nothing stored, the default is whatever gps mode the new LocationConfig
                // already holds.
                locationConfig.setGpsMode(sf.getInt(GPS_MODE, locationConfig.getGpsMode()));
            }
            if(jsonObject.has(JAR_UPDATE_TIME)) {
                locationConfig.setUpdateTime(jsonObject.getLong(JAR_UPDATE_TIME));
            } else {
                locationConfig.setUpdateTime(sf.getLong(JAR_UPDATE_TIME, 0));
            }
            if (jsonObject.has(REPO_URL)) {
                locationConfig.setRepoUrl(jsonObject.getString(REPO_URL));
            } else {
                locationConfig.setRepoUrl(sf.getString(REPO_URL, ""));
            }
            if(jsonObject.has(LOCATE_WIFI_SCAN_INTERVAL_TIME)) {
                locationConfig.setLocateWifiScanInterval(jsonObject.getLong(LOCATE_WIFI_SCAN_INTERVAL_TIME));
            } else {
                locationConfig.setLocateWifiScanInterval(sf.getLong(LOCATE_WIFI_SCAN_INTERVAL_TIME, 0));
            }
            if(jsonObject.has(COLLECT_WIFI_SCAN_INTERVAL_TIME)) {
                locationConfig.setCollectWifiScanInterval(jsonObject.getLong(COLLECT_WIFI_SCAN_INTERVAL_TIME));
            } else {
                locationConfig.setCollectWifiScanInterval(sf.getLong(COLLECT_WIFI_SCAN_INTERVAL_TIME, 0));
            }
            if(jsonObject.has(COLLECT_WIFI_SCAN_DURATION_TIME)) {
                locationConfig.setCollectWifiScanDurationTime(jsonObject.getLong(COLLECT_WIFI_SCAN_DURATION_TIME));
            } else {
                locationConfig.setCollectWifiScanDurationTime(sf.getLong(COLLECT_WIFI_SCAN_DURATION_TIME, 0));
            }
            if(jsonObject.has(COLLECT_INERTIAL_DURATION_TIME)) {
                locationConfig.setCollectInertDurationTime(jsonObject.getLong(COLLECT_INERTIAL_DURATION_TIME));
            } else {
                locationConfig.setCollectInertDurationTime(sf.getLong(COLLECT_INERTIAL_DURATION_TIME, 0));
            }
            if(jsonObject.has(COLLECT_INERTIAL_TIMINGCOLLECT_INTERVAL_TIME)) {
                locationConfig.setCollectInertIntervalTime(jsonObject.getLong(COLLECT_INERTIAL_TIMINGCOLLECT_INTERVAL_TIME));
            } else {
                locationConfig.setCollectInertIntervalTime(sf.getLong(COLLECT_INERTIAL_TIMINGCOLLECT_INTERVAL_TIME, 0));
            }
            if(jsonObject.has(CRASH_DAILY_UPLOAD_LIMIT)) {
                locationConfig.setCrashDailyUploadLimit(jsonObject.getInt(CRASH_DAILY_UPLOAD_LIMIT));
            } else {
                locationConfig.setCrashDailyUploadLimit(sf.getInt(CRASH_DAILY_UPLOAD_LIMIT, 0));
            }
            // There is no preference fallback for this key. When it is absent, the flag keeps
            // LocationConfig's own initial value, and that value is what gets written back.
            if(jsonObject.has(CLEAR_COLLECTOR_JAR)) {
                locationConfig.setClearCollectorJar(jsonObject.getBoolean(CLEAR_COLLECTOR_JAR));
            }
            // This value is never read from the JSON. It is carried over from preferences so that
            // this update does not overwrite it.
            locationConfig.setLastUpdateJar(sf.getLong(LAST_JAR_UPDATE_TIME, 0));
            // Stays null when the JSON lacks the key, and isVaild treats null as valid for every
            // platform. The list is only checked, never stored.
            String platforms = null;
            if(jsonObject.has(VAILD_PLATFORM)) {
                platforms = jsonObject.getString(VAILD_PLATFORM);
            }
            if(jsonObject.has(ENABLE_OFFLINE)) {
                locationConfig.setEnableOffline(jsonObject.getBoolean(ENABLE_OFFLINE));
            } else {
                locationConfig.setEnableOffline(sf.getBoolean(ENABLE_OFFLINE, false));
            }
            // Validation runs after every field is parsed, so a rejected platform list discards
            // the whole parsed config.
            boolean valid = isVaild(platforms ,context);
            if(!valid) {
                LogUtils.d("ConfigCenter is not vaild vaild_platform " + platforms);
            } else {
                updateLocationConfig(context, locationConfig);
            }
        } catch (JSONException e) {
            LogUtils.d(e.getLocalizedMessage());
        }
    }

    /**
     * Returns true when vaild_platform is null, or when one of its semicolon-separated entries
     * equals the app's platformName ignoring case. A null context, a null ApplicationInfos or an
     * empty platformName gives false. For example, "alpha;;Beta" splits into alpha, an empty entry
     * and Beta; the empty entry is skipped, and platformName "beta" matches Beta.
     */
    private static boolean isVaild(String vaild_platform, Context ctx) {
        boolean valid = false;
        if (ctx == null) {
            LogUtils.d("ConfigCenter isVaild context null");
            return valid;
        }
        if(vaild_platform == null) {
            LogUtils.d("ConfigCenter isVaild vaild_platform null so vaild true");
            valid = true;
            return valid;
        }
        // String.split drops trailing empty strings, so "alpha;" yields the single entry alpha.
        String[] platforms = vaild_platform.split(";");
        if(platforms == null) {
            LogUtils.d("ConfigCenter isVaild platform null, vaild_platform " + vaild_platform);
            return valid;
        }
        if(platforms.length < 1) {
            LogUtils.d("ConfigCenter isVaild platform.length < 1, vaild_platform " + vaild_platform);
            return valid;
        }
        ApplicationInfos infos = ApplicationInfos.getInstance(ctx);
        if(infos == null) {
            LogUtils.d("ConfigCenter isVaild applicationInfos null");
            return valid;
        }

        if(TextUtils.isEmpty(infos.platformName)) {
            LogUtils.d("ConfigCenter isVaild applicationInfos.platformName null");
            return valid;
        }

        // The loop stops at the first match. Entries are compared whole, so an entry with
        // surrounding spaces does not match.
        for(String tmp : platforms) {

            LogUtils.d("ConfigCenter tmp " + tmp);

            if(!TextUtils.isEmpty(tmp)) {
                if(infos.platformName.equalsIgnoreCase(tmp)) {
                    valid = true;
                    break;
                }
            }
        }
        LogUtils.d("ConfigCenter isVaild platformName " + infos.platformName + " vaild_platform " + vaild_platform + " isVaild " + valid);
        return valid;
    }
}
