/*
 * Base callback with one hook that receives a string result and three that receive a Throwable
 * (error, failed, failure). All four return false unless a subclass overrides them.
 */
package com.meituan.epassport.manage.plugins.callbacks;

public class StringErrorCallback {

    public boolean onStringResult(android.support.v4.app.FragmentActivity fragment, String data) {
        return false;
    }

    public boolean onError(android.support.v4.app.FragmentActivity fragment, Throwable e) {
        return false;
    }

    public boolean onFailed(android.support.v4.app.FragmentActivity fragment, Throwable e) {
        return false;
    }

    public boolean onFailure(android.support.v4.app.FragmentActivity fragment, Throwable e) {
        return false;
    }
}
