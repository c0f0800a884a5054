package com.meituan.android.yoda.config.verify;

/**
 * 动态验证配置接口
 */
public interface VerifyConfig {
    /**
     * 获取验证 level
     */
    int getLevel();

    /**
     * 获取验证类型
     */
    int getType();

    /**
     * 验证开关
     */
    boolean isEnabled();

    /**
     * 从配置拷贝属性
     */
    void copyFrom(VerifyConfig config);

    /**
     * 重置成员为默认值
     */
    void reset();
}
