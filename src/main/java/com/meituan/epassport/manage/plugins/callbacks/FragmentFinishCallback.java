/*
 * Base callback with finish and failure hooks on a FragmentActivity; both return false unless a
 * subclass overrides them.
 */
package com.meituan.epassport.manage.plugins.callbacks;

public class FragmentFinishCallback {

    public boolean onFinish(android.support.v4.app.FragmentActivity fragment) {
        return false;
    }

    public boolean onFailure(android.support.v4.app.FragmentActivity fragment, Throwable e) {
        return false;
    }
}
