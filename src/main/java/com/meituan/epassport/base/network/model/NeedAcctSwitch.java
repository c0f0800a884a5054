package com.meituan.epassport.base.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * One of the accounts bound to a phone, offered for choice after an SMS login; its ticket logs
 * in to it.
 */
public class NeedAcctSwitch implements Serializable {

    private int id;
    private String login;
    private String name;
    private String lasLoginTime;
    private String ticket;
    private List<String> bizLines;
    private List<AccountExData> exData;

    public int getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getLasLoginTime() {
        return lasLoginTime;
    }

    public String getTicket() {
        return ticket;
    }

    public List<String> getBizLines() {
        return bizLines;
    }

    public List<AccountExData> getExData() {
        return exData;
    }
}
