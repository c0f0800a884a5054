/*
 * Work type of the flow; startFlow submits immediately only for REBIND.
 */
package com.meituan.epassport.manage.customer;

public enum  CustomerMode {
    NORMAL,
    /**
     * 忘記密码
     */
    FORGET_PASSWORD,
    REBIND
}
