/*
 * Login service contract: start authorization, read the authorization code, and control loading.
 */
package com.meituan.epassport.base.thirdparty.loginbywx;

import com.meituan.epassport.base.LoadingView;

public interface LoginByWxService extends LoadingView {

    String getAuthorizationCode();

    void startAuthorization();
}
