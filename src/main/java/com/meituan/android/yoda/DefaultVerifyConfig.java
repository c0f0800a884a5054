/*
 * Stores a verify result in three mutable fields that chained setters fill in and the VerifyConfig
 * getters read back: getType gives the result code, getLevel the progress and isEnabled the
 * verified flag. copyFrom reads another config through the same mapping, and reset returns all
 * three to zero and false.
 */
package com.meituan.android.yoda;

import com.meituan.android.yoda.config.verify.VerifyConfig;

/**
 * 业务接入Yoda，配置验证结果。
 * 同样以DSL的方式提供
 */
public class DefaultVerifyConfig implements VerifyConfig {

    private int resultCode;
    private int progress;
    private boolean verified;

    /**
     * Starts from the same values reset restores.
     */
    private DefaultVerifyConfig(){
        reset2();
    }

    private void reset2(){
        resultCode = 0;
        progress = 0;
        verified = false;
    }

    public static DefaultVerifyConfig create(){
        return new DefaultVerifyConfig();
    }

    @Override
    public int getLevel() {
        return progress;
    }

    @Override
    public void copyFrom(VerifyConfig config) {
        // A null source leaves every field as it was instead of clearing it.
        if (config == null) {
            return;
        }
        setResultCode(config.getType());
        setProgress(config.getLevel());
        setVerified(config.isEnabled());
    }

    @Override
    public boolean isEnabled() {
        return verified;
    }

    @Override
    public int getType() {
        return resultCode;
    }

    @Override
    public void reset() {
        reset2();
    }

    public DefaultVerifyConfig setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public DefaultVerifyConfig setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public DefaultVerifyConfig setVerified(boolean verified) {
        this.verified = verified;
        return this;
    }
}
