package com.meituan.passport.exception.skyeyemonitor.module;

/**
 * 上报场景模块的标记接口
 */
public interface SkyeyeEventModule {
}
