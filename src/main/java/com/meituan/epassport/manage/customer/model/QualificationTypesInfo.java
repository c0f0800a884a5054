package com.meituan.epassport.manage.customer.model;

import com.meituan.epassport.base.network.model.DataBaseModel;

import java.util.Map;

/**
 * The qualification types a customer can prove itself with: each type's id and its title.
 */
public class QualificationTypesInfo extends DataBaseModel {
    private Map<String, String> qualificationTypes;

    public Map<String, String> getQualificationTypes() {
        return qualificationTypes;
    }
}
