/*
 * Base callback with a success hook that receives a TokenBaseModel and a failure hook that takes a
 * Throwable. Both return false unless a subclass overrides them.
 */
package com.meituan.epassport.manage.plugins.callbacks;

import com.meituan.epassport.base.network.model.TokenBaseModel;

public class TokenResultCallback {

    public boolean onTokenSuccess(android.support.v4.app.FragmentActivity fragment, TokenBaseModel tokenBaseModel) {
        return false;
    }

    public boolean onFailure(android.support.v4.app.FragmentActivity fragment, Throwable e) {
        return false;
    }
}
