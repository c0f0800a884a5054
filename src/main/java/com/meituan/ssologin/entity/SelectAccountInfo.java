/*
 * Mutable bean describing one selectable account: ids, login name and channel, contact details,
 * tenant, enterprise name and a URL. Each field has a plain getter and setter with no checks.
 * Until set, the int fields read 0 and the String fields read null.
 */
package com.meituan.ssologin.entity;

public class SelectAccountInfo {

    /**
     * Stored as given by setAccount; the bean checks no field for null or format.
     */
    private String account;

    private String amcEmpId;

    private String amcEntBizId;

    private String entName;

    /**
     * Reads 0 when unset, so an unset id can't be told apart from a real id of 0.
     */
    private int id;

    private String interCode;

    private String loginChannel;

    private String loginName;

    private String mobile;

    private String name;

    private String passport;

    /**
     * Same as id: 0 when unset, with no marker of whether a value arrived.
     */
    private int tenantId;

    /**
     * An int with no range check; any value passed to setType is kept.
     */
    private int type;

    /**
     * An int, so values beyond Integer.MAX_VALUE can't be held here.
     */
    private int uid;

    /**
     * Null until setUrl runs; getUrl passes that null straight to the caller.
     */
    private String url;

    public String getAccount() {
        return account;
    }

    public String getAmcEmpId() {
        return amcEmpId;
    }

    public String getAmcEntBizId() {
        return amcEntBizId;
    }

    public String getEntName() {
        return entName;
    }

    public int getId() {
        return id;
    }

    public String getInterCode() {
        return interCode;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPassport() {
        return passport;
    }

    public int getTenantId() {
        return tenantId;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAmcEmpId(String amcEmpId) {
        this.amcEmpId = amcEmpId;
    }

    public void setAmcEntBizId(String amcEntBizId) {
        this.amcEntBizId = amcEntBizId;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterCode(String interCode) {
        this.interCode = interCode;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setTenantId(int tenantId) {
        this.tenantId = tenantId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
