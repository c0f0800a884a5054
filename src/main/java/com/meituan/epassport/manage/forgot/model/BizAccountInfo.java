/*
 * Response model carrying one BizInfoResult under the field bizAccount. @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.meituan.epassport.manage.forgot.model;

import android.support.annotation.Keep;

import com.meituan.epassport.base.network.model.TokenBaseModel;

@Keep
public class BizAccountInfo extends TokenBaseModel {
    private BizInfoResult bizAccount;

    public BizInfoResult getBizAccount() {
        return bizAccount;
    }

    public void setBizAccount(BizInfoResult bizAccount) {
        this.bizAccount = bizAccount;
    }
}
