/*
 * Wraps one private boolean flag that is fixed when the object is constructed.
 */
package com.meituan.android.base.share;

public class ShareFlagHolder {

    private boolean enabled;

    public ShareFlagHolder(boolean enabled){
        this.enabled = enabled;
    }
}
