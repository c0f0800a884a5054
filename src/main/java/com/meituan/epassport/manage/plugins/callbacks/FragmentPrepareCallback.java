/*
 * Base callback with a single prepare hook on a FragmentActivity, returning false unless
 * overridden.
 */
package com.meituan.epassport.manage.plugins.callbacks;

public class FragmentPrepareCallback {

    public boolean onPrepare(android.support.v4.app.FragmentActivity fragment){
        return false;
    }
}
