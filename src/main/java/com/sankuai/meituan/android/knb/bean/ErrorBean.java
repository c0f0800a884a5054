package com.sankuai.meituan.android.knb.bean;

/** A bridge call's failure as the page is told it: its code and message. */
public class ErrorBean {
    public final int code;
    public final String msg;

    public ErrorBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
