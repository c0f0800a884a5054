package com.meituan.epassport.manage.forgot.model;

import com.meituan.epassport.base.network.model.DataBaseModel;
import com.meituan.epassport.base.network.model.AccountExData;
import java.io.Serializable;
import java.util.List;

/**
 * The accounts found for a phone when the account name is forgotten.
 */
public class AccInfo extends DataBaseModel {
    private List<Account> list;

    public List<Account> getList() {
        return list;
    }

    public void setList(List<Account> list) {
        this.list = list;
    }

    /**
     * One account found.
     */
    public static class Account implements Serializable {
        public String login;
        public String name;
        public String lastLoginTime;
        public String ticket;
        public List<AccountExData> exData;
    }
}
