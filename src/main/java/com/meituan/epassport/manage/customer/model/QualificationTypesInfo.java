package com.meituan.epassport.manage.customer.model;

import com.meituan.epassport.base.network.model.DataBaseModel;
import java.io.Serializable;
import java.util.List;

/**
 * The qualification types a customer can prove itself with.
 */
public class QualificationTypesInfo extends DataBaseModel {
    private List<CustomerBottomInfo> qualificationTypes;

    public List<CustomerBottomInfo> getQualificationTypes() {
        return qualificationTypes;
    }

    public void setQualificationTypes(List<CustomerBottomInfo> qualificationTypes) {
        this.qualificationTypes = qualificationTypes;
    }
}
