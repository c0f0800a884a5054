package com.meituan.epassport.manage.customerv2.model;

import com.meituan.epassport.base.network.model.DataBaseModel;

/**
 * How a customer can prove itself in the account recovery: the modes open to a company and to a
 * person, and the legal person's name.
 */
public class CategoryInfo extends DataBaseModel {
    private String[] company;
    private String[] person;
    private String legalPersonName;
    private boolean hideLegalPersonInfo;

    public String[] getCompany() {
        return company;
    }

    public String[] getPerson() {
        return person;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public boolean isHideLegalPersonInfo() {
        return hideLegalPersonInfo;
    }
}
