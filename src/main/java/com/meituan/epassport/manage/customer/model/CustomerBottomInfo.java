package com.meituan.epassport.manage.customer.model;

import java.io.Serializable;

/**
 * One choice of the recovery's bottom sheet.
 */
public class CustomerBottomInfo implements Serializable {
    private String id;
    private String title;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
