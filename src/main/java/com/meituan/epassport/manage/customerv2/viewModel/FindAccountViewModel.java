/*
 * Holds the answers gathered across the find-account steps in one activity-scoped ViewModel,
 * reached through FindAccountViewModelHelper, and it can also be serialized as a whole. Each field
 * is a plain value with a getter and a setter.
 */
package com.meituan.epassport.manage.customerv2.viewModel;

import android.arch.lifecycle.ViewModel;

import com.meituan.epassport.manage.customer.CustomerMode;

import java.io.Serializable;

/**
 * View model holding the data collected during the find-account flow.
 */
public class FindAccountViewModel extends ViewModel implements Serializable {
    /**
     * Read, together with findCategory, by the licence verification step as request parameters.
     */
    private String accountId;
    /**
     * Defaults to 0 until it is set.
     */
    private int checkType;
    private String customerId;
    private String customerName;
    private String phone;
    private String requestCode;
    private String responseCode;
    /**
     * Serializing this model also requires CustomerMode to be serializable, or writing it fails at
     * runtime.
     */
    private CustomerMode workType;
    /**
     * FindAccountViewModelHelper.copyFrom does not copy this field, legalPersonName or
     * hideLegalPersonInfo, so those keep the target's earlier values.
     */
    private String findCategory;
    // 法人姓名
    private String legalPersonName;
    // 是否隐藏法人信息
    private boolean hideLegalPersonInfo;
    /**
     * The helper has no direct setter for this field; it is written only through copyFrom there.
     */
    private String password;
    private String login;


    public String getAccountId() {
        return accountId;
    }

    public int getCheckType() {
        return checkType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getFindCategory() {
        return findCategory;
    }


    /**
     * Boolean getter with a get prefix; the helper exposes it as isHideLegalPersonInfo, and it is
     * false until set.
     */
    public boolean getHideLegalPersonInfo() {
        return hideLegalPersonInfo;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public CustomerMode getWorkType() {
        return workType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setFindCategory(String findCategory) {
        this.findCategory = findCategory;
    }


    public void setHideLegalPersonInfo(boolean hideLegalPersonInfo) {
        this.hideLegalPersonInfo = hideLegalPersonInfo;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setWorkType(CustomerMode workType) {
        this.workType = workType;
    }

    /**
     * Concatenates all thirteen fields into one line, with unset fields printed as null.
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
                "', findCategory=" + findCategory +
                "', legalPersonName=" + legalPersonName +
                "', hideLegalPersonInfo=" + hideLegalPersonInfo +
                "', password='" + password + '\'' +
                '}';
    }
}
