package com.meituan.epassport.base.horn;

/**
 * One switch of the remote downgrade config: whether the feature it names is on for Android.
 */
public class EpassportDowngradeBean {

    private boolean androidOpen;

    public boolean isAndroidOpen() {
        return androidOpen;
    }
}
