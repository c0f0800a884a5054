/*
 * Declares callbacks that report whether an operation succeeded or failed.
 */
package com.dianping.codelog.Utils;

public interface LogCallback {
    public void onSuccess();
    public void onFailure();
}
