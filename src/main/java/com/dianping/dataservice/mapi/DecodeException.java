/*
 * A checked exception the MApi callbacks throw when a response cannot become models.
 */
package com.dianping.dataservice.mapi;

public class DecodeException extends Exception {

    public DecodeException(String detailMessage) {
        super(detailMessage);
    }
}
