/*
 * Callback base class with five hooks that each return false unless overridden: one receives a
 * type and data string pair with the hosting activity, and four receive a Throwable for the error,
 * timeout, failure and cancel outcomes.
 */
package com.meituan.epassport.manage.plugins.callbacks;

public class DualStringCallback {

    public boolean onPairResult(android.support.v4.app.FragmentActivity fragment, String type, String data) {
        return false;
    }

    public boolean onError(android.support.v4.app.FragmentActivity fragment, Throwable throwable){
        return false;
    }
    public boolean onTimeout(android.support.v4.app.FragmentActivity fragment, Throwable throwable){
        return false;
    }
    public boolean onFailure(android.support.v4.app.FragmentActivity fragment, Throwable throwable) {
        return false;
    }
    public boolean onCancel(android.support.v4.app.FragmentActivity fragment, Throwable throwable) { return false; }

}
