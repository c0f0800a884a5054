/*
 * A checked exception that carries a numeric error code next to its message.
 */
package com.dianping.nvtunnelkit.exception;

public class TunnelException extends Exception {

    private long code;

    public TunnelException(String s, long code) {
        super(s);
        this.code = code;
    }

    public long getCode() {
        return this.code;
    }

}
