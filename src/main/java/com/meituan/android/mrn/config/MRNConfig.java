package com.meituan.android.mrn.config;

/**
 * MRN的业务配置项
 */
public interface MRNConfig {

    /**
     * 获取应用的名称
     *
     * @return 应用名称
     */
    String getAppName();

    /**
     * 获取应用版本号
     *
     * @return 应用版本号
     */
    String getAppVersion();

    /**
     * 获取编译号
     *
     * @return 编译号
     */
    String getBuildNumber();

    /**
     * 是否debug模式
     *
     * @return 是否打开debug模式
     */
    boolean isDebugMode();

    /**
     * 获取系统版本
     *
     * @return 系统版本
     */
    String getOsVersion();

    /**
     * 获取设备名称
     *
     * @return 设备名称
     */
    String getDeviceModel();

    /**
     * 获取平台字符串
     *
     * @return 平台字符串
     */
    String getPlatform();

    /**
     * 是否离线模式
     *
     * @return 是否离线模式
     */
    boolean isOfflineMode();

    /**
     * 获取用户token
     *
     * @return 用户token
     */
    String getUserToken();

    /**
     * 获取用户id
     *
     * @return 用户id
     */
    String getUserId();

    /**
     * 获取环境类型
     *
     * @return 环境类型
     */
    int getEnvType();

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    String getDeviceId();

    /**
     * 获取语言
     *
     * @return 语言
     */
    String getLanguage();

    /**
     * 是否登录
     *
     * @return 是否登录
     */
    boolean isLoggedIn();

    /**
     * 获取应用id
     *
     * @return 应用id
     */
    int getAppId();

    /**
     * 获取渠道
     *
     * @return 渠道
     */
    String getChannel();

    /**
     * 获取UUID
     *
     * @return UUID
     */
    String getUUID();

    /**
     * 是否允许功能
     *
     * @param featureName 特性名称
     * @return 是否允许特性
     */
    @Deprecated
    boolean isFeatureEnabled(String featureName);
}
