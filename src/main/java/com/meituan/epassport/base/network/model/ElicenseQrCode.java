package com.meituan.epassport.base.network.model;

import java.io.Serializable;

/**
 * The QR code of an e-licence check: the mini program that reads it, the code's text and the
 * sequence that the check's result is later asked for by.
 */
public class ElicenseQrCode implements Serializable {
    private String sequence;
    private String miniProgramId;
    private String qrCodeStr;

    public String getSequence() {
        return sequence;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }
}
