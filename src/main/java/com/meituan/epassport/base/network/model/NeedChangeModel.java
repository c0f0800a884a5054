package com.meituan.epassport.base.network.model;

import java.io.Serializable;

/**
 * What the server asks the account to complete after login.
 */
public class NeedChangeModel implements Serializable {

    private boolean needChangePassword;
    private boolean needChangeLogin;
    private boolean needChangeName;
    private boolean needChangeContact;
    private boolean needBindMobile;
    private boolean needChangeRepetition;

    public boolean isNeedChangePassword() {
        return needChangePassword;
    }

    public void setNeedChangePassword(boolean needChangePassword) {
        this.needChangePassword = needChangePassword;
    }

    public boolean isNeedChangeLogin() {
        return needChangeLogin;
    }

    public void setNeedChangeLogin(boolean needChangeLogin) {
        this.needChangeLogin = needChangeLogin;
    }

    public boolean isNeedChangeName() {
        return needChangeName;
    }

    public void setNeedChangeName(boolean needChangeName) {
        this.needChangeName = needChangeName;
    }

    public boolean isNeedChangeContact() {
        return needChangeContact;
    }

    public void setNeedChangeContact(boolean needChangeContact) {
        this.needChangeContact = needChangeContact;
    }

    public boolean isNeedBindMobile() {
        return needBindMobile;
    }

    public void setNeedBindMobile(boolean needBindMobile) {
        this.needBindMobile = needBindMobile;
    }

    public boolean isNeedChangeRepetition() {
        return needChangeRepetition;
    }

    public void setNeedChangeRepetition(boolean needChangeRepetition) {
        this.needChangeRepetition = needChangeRepetition;
    }
}
