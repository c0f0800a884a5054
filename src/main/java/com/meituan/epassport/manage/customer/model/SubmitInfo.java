package com.meituan.epassport.manage.customer.model;

import com.meituan.epassport.base.network.model.DataBaseModel;
import java.io.Serializable;

/**
 * Answer of a recovery submission.
 */
public class SubmitInfo extends DataBaseModel {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
