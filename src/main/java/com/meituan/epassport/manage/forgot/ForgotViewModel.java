/*
 * Holds the values collected across the steps of password recovery: login, mobile, SMS code,
 * ticket, new password and account info. As an Android ViewModel it survives configuration changes
 * for its owner, so later steps can read what earlier steps stored.
 */
package com.meituan.epassport.manage.forgot;

import android.arch.lifecycle.ViewModel;

import com.meituan.epassport.manage.forgot.model.AccInfo;

/**
 * 找回密码流程中临时保存的状态
 */
public class ForgotViewModel extends ViewModel {
    private String login;
    private String mobile;
    private String smsCode;
    private String ticket;
    private String password;
    /**
     * Account info loaded in an earlier step; it stays null until setAccInfo is called.
     */
    private AccInfo accInfo;

    public AccInfo getAccInfo() {
        return accInfo;
    }

    public String getLogin() {
        return login;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTicket() {
        return ticket;
    }

    public String getPassword() {
        return password;
    }

    public void setAccInfo(AccInfo accInfo) {
        this.accInfo = accInfo;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
