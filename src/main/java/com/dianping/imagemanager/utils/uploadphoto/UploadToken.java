/*
 * Holds an upload signature with its expiry data and decides whether it can still be used or is
 * newer than another token.
 */
package com.dianping.imagemanager.utils.uploadphoto;

import android.text.TextUtils;

/**
 * 上传凭证封装
 */
public class UploadToken {
    private static final long EXPIRE_BUFFER = 30 * 1000L; //半分钟buffer，凭证到期前重新获取
    public String signature;
    public long expiredTime;
    public long validLifeTime;
    public long acquiredTime;

    public UploadToken(final String signature, final long expiredTime, final long validLifeTime) {
        this.signature = signature;
        this.expiredTime = expiredTime;
        this.validLifeTime = validLifeTime;
        this.acquiredTime = System.currentTimeMillis();
    }

    /**
     * Valid only until 30 seconds before acquiredTime plus validLifeTime: with a 600000 ms
     * lifetime, the token stops being valid 570000 ms after creation.
     */
    public boolean isValid() {
        // 在到期前半分钟，认为无效
        return !TextUtils.isEmpty(signature) && expiredTime > 0 && validLifeTime > 0
                && System.currentTimeMillis() + EXPIRE_BUFFER < acquiredTime + validLifeTime;
    }

    /**
     * Compares only expiredTime; a null token counts as older, an equal one does not.
     */
    public boolean isFreshierThan(UploadToken token) {
        if (token == null || expiredTime > token.expiredTime) {
            return true;
        }
        return false;
    }
}
