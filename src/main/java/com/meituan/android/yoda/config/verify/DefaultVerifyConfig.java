/*
 * Holds one verification setting as three plain fields: a type, a level and an on/off switch.
 * Instances come from create() and are filled by the chainable setters or by copyFrom. reset()
 * returns all three fields to 0, 0 and false, the same values the constructor sets.
 */
package com.meituan.android.yoda.config.verify;

public class DefaultVerifyConfig implements VerifyConfig {

    private int type;

    private int level;

    private boolean enabled;

    private DefaultVerifyConfig() {
        resetFields();
    }

    /**
     * Shared by the constructor and reset() so both paths end with identical defaults.
     */
    private void resetFields() {
        // default value
        this.type = 0;
        this.level = 0;
        this.enabled = false;
    }

    public static DefaultVerifyConfig create() {
        return new DefaultVerifyConfig();
    }

    /**
     * 获取验证 level
     */
    @Override
    public int getLevel() {
        return level;
    }

    /**
     * 从配置拷贝属性
     */
    @Override
    public void copyFrom(VerifyConfig config) {
        // A null source leaves the current values untouched rather than resetting them.
        if (config == null) {
            return;
        }

        this.setType(config.getType());
        this.setLevel(config.getLevel());
        this.setEnabled(config.isEnabled());
    }

    /**
     * 验证开关
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取验证类型
     */
    @Override
    public int getType() {
        return type;
    }

    /**
     * 重置成员为默认值
     */
    @Override
    public void reset() {
        resetFields();
    }

    /**
     * Each setter returns this so calls can be chained, e.g. create().setType(1).setLevel(2).
     */
    public DefaultVerifyConfig setLevel(int level) {
        this.level = level;
        return this;
    }

    public DefaultVerifyConfig setType(int type) {
        this.type = type;
        return this;
    }

    public DefaultVerifyConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
