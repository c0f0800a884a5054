package com.meituan.epassport.base.network.model;

import java.io.Serializable;

/**
 * Base of the gateway's data models. A server error may carry one of them, with the ticket that a
 * retry after SSO or verification sends back.
 */
public class DataBaseModel implements Serializable {

    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
