/*
 * Holds one customer's account, contact, verification-code and mode fields in an Android ViewModel
 * with plain getters and setters. It is also Serializable, so the whole object can travel as a
 * Bundle or Intent extra. No field is checked or derived, and each setter stores its argument as
 * given, null included.
 */
package com.meituan.epassport.manage.customer.viewModel;

import android.arch.lifecycle.ViewModel;

import com.meituan.epassport.manage.customer.CustomerMode;

import java.io.Serializable;

/**
 * As a ViewModel, an instance obtained through a ViewModelProvider survives configuration changes
 * of its owner. A copy made by serialization is a separate object, so changes to that copy do not
 * reach the provider's instance.
 */
public class CustomerViewModel extends ViewModel implements Serializable {
    private String accountId;
    private String login;

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    /**
     * A plain int that reads 0 until setCheckType is called.
     */
    private int checkType;
    private String customerId;
    private String customerName;
    private String phone;
    private String requestCode;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    private String responseCode;
    /**
     * Null until set; no default mode is assumed here.
     */
    private CustomerMode workType;
    private String password;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public CustomerMode getWorkType() {
        return workType;
    }

    public void setWorkType(CustomerMode workType) {
        this.workType = workType;
    }

    /**
     * Prints all ten fields and wraps string fields in single quotes, so a null string shows as
     * 'null' and an unset checkType shows as 0.
     */
    @Override
    public String toString() {
        return "CustomerViewModel{" +
                "accountId='" + accountId + '\'' +
                ", login='" + login + '\'' +
                ", checkType=" + checkType +
                ", customerId='" + customerId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", phone='" + phone + '\'' +
                ", requestCode='" + requestCode + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", workType=" + workType +
                ", password='" + password + '\'' +
                '}';
    }
}
