package com.meituan.epassport.manage.forgot.model;

import com.meituan.epassport.base.network.model.DataBaseModel;
import java.io.Serializable;

/**
 * The masked phone of an account whose password is forgotten.
 */
public class PhoneInfo extends DataBaseModel {
    private String maskMobile;

    public String getMaskMobile() {
        return maskMobile;
    }

    public void setMaskMobile(String maskMobile) {
        this.maskMobile = maskMobile;
    }
}
