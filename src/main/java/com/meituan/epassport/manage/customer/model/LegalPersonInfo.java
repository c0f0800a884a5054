package com.meituan.epassport.manage.customer.model;

import com.meituan.epassport.base.network.model.DataBaseModel;
import java.io.Serializable;

/**
 * The legal person on record for a recovery request.
 */
public class LegalPersonInfo extends DataBaseModel {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
