package com.meituan.epassport.base.network.model;

import java.io.Serializable;

/**
 * Base of the gateway's data models. A server error may carry one of them, with the ticket that a
 * retry after SSO or verification sends back, the phone and verification request that the
 * account-recovery pages go on with, and the QR code that an e-licence check shows.
 */
public class DataBaseModel implements Serializable {

    private String ticket;
    private String mobile;
    private NeedVerity needVerity;
    private ElicenseQrCode elicenseQrCode;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getMobile() {
        return mobile;
    }

    public NeedVerity getNeedVerity() {
        return needVerity;
    }

    public void setNeedVerity(NeedVerity needVerity) {
        this.needVerity = needVerity;
    }

    public ElicenseQrCode getElicenseQrCode() {
        return elicenseQrCode;
    }

    /**
     * A verification the server asks for, named by its request code.
     */
    public static class NeedVerity implements Serializable {
        private String verifyRequestCode;

        public String getVerifyRequestCode() {
            return verifyRequestCode;
        }
    }
}
