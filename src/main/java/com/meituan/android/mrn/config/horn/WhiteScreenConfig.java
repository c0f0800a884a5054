/*
 * Declares the white-screen detection settings in the mrn_white_screen_config_android group and
 * exposes them through static getters. The constructor builds one ConfigBundle for the current app
 * key and registers all nine keys with it. The static instance field runs that constructor when
 * the class initializes, which any static getter call triggers, so the keys are registered in
 * ConfigManager's shared store before they are read. Each getter casts the stored value to the
 * type registered for its key.
 */
package com.meituan.android.mrn.config.horn;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.config.AppConfig;
import com.meituan.android.mrn.config.ConfigManager;
import com.meituan.android.mrn.utils.config.ConfigBundle;
import com.meituan.android.mrn.utils.config.ConfigFactory;

import java.lang.reflect.Type;
import java.util.List;

public class WhiteScreenConfig {

    public static final WhiteScreenConfig instance = new WhiteScreenConfig();

    /**
     * Public, so each extra construction repeats all nine registrations with a freshly created
     * bundle.
     */
    public WhiteScreenConfig() {
        ConfigBundle configBundle = createBundleConfig();
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.enable", Boolean.class, false, "mrn_white_screen_config_android", "白屏统计总开关", configBundle);
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.checkType", Integer.class, 2, "mrn_white_screen_config_android", "检测方式", configBundle);
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.detectionTimeout", Integer.class, 5000, "mrn_white_screen_config_android", "页面启动多久检测(毫秒)", configBundle);
        // Default is null, which isBundleBlackListed treats as matching no bundle.
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.bundleBlackList", new TypeToken<List<String>>() {}.getType(), null, "mrn_white_screen_config_android", "bundleName黑名单", configBundle);
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.useDrawingCache", Boolean.class, false, "mrn_white_screen_config_android", "是否使用drawingCache截图", configBundle);
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.screenshotScale", Float.class, 2F, "mrn_white_screen_config_android", "截图缩放比例", configBundle);
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.isPagePVBabelRT", Boolean.class, true, "mrn_white_screen_config_android", "页面PV是否实时上报", configBundle);
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.isReportNoWhiteScreen", Boolean.class, true, "mrn_white_screen_config_android", "是否上报非白屏数据", configBundle);
        ConfigManager.registerConfigWithBundle("mrnWhiteScreen.isReportCancelData", Boolean.class, false, "mrn_white_screen_config_android", "是否上报取消检测埋点", configBundle);
    }

    private ConfigBundle createBundleConfig() {
        // This single bundle object is shared by every registration in the constructor, so the
        // name change below applies to all of them.
        ConfigBundle configBundle = ConfigFactory.create();
        String appKey = AppConfig.getInstance().getAppKey();
        // for this particular app the bundle name is cleared
        if (HornAppKeys.SPECIAL_APP_KEY.equals(appKey)) {
            configBundle.name = "";
        }
        return configBundle;
    }

    public static boolean isWhiteScreenEnabled() {
        return (boolean) ConfigManager.configStore.getValue("mrnWhiteScreen.enable");
    }

    public static int getCheckType() {
        return (int) ConfigManager.configStore.getValue("mrnWhiteScreen.checkType");
    }

    public static int getDetectionTimeout() {
        // Registered with default 5000, the number of milliseconds after page start at which
        // detection runs, per its description.
        return (int)ConfigManager.configStore.getValue("mrnWhiteScreen.detectionTimeout");
    }

    public static float getScreenshotScale() {
        return (float)ConfigManager.configStore.getValue("mrnWhiteScreen.screenshotScale");
    }

    public static boolean isBundleBlackListed(String bundle) {
        // Unchecked cast; the TypeToken registration declares List<String> for this key.
        List<String> blackList = (List<String>) ConfigManager.configStore.getValue("mrnWhiteScreen.bundleBlackList");
        // Example: with the list ["a", "b"], bundle "b" gives true and "c" gives false; with no
        // list set, the null check returns false.
        return blackList != null && blackList.contains(bundle);
    }

    public static boolean isPagePVBabelRT() {
        return (boolean)ConfigManager.configStore.getValue("mrnWhiteScreen.isPagePVBabelRT");
    }

    public static boolean isReportCancelData() {
        return (boolean)ConfigManager.configStore.getValue("mrnWhiteScreen.isReportCancelData");
    }

    public static boolean isReportNoWhiteScreen() {
        return (boolean)ConfigManager.configStore.getValue("mrnWhiteScreen.isReportNoWhiteScreen");
    }

    public static boolean useDrawingCache() {
        return (boolean)ConfigManager.configStore.getValue("mrnWhiteScreen.useDrawingCache");
    }

    private void register(String configKey, Type type, Object defaultValue, String desc, ConfigBundle configBundle) {
        // Uses the same group name as the constructor's direct calls.
        ConfigManager.registerConfigWithBundle(configKey, type, defaultValue, "mrn_white_screen_config_android", desc, configBundle);
    }


    public void release() {

    }
}
