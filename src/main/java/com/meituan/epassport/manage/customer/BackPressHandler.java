package com.meituan.epassport.manage.customer;

/**
 * The activity asks the visible fragment first and skips its own back handling when this returns
 * true.
 */
public interface BackPressHandler {
    /**
     * Returns true when the back press was handled.
     */
    boolean onBackPressed();
}
