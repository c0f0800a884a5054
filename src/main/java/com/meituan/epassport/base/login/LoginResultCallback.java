package com.meituan.epassport.base.login;

import com.meituan.epassport.base.network.model.TokenBaseModel;

/**
 * Hears the login made by choosing an account; returning true means the result was handled and
 * the chooser does no more.
 */
public class LoginResultCallback {

    public boolean onLoginResult(TokenBaseModel tokenBaseModel) {
        return false;
    }
}
