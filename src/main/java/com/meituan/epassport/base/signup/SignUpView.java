/*
 * Callbacks that SignUpPresenter uses to report SMS-code and sign-up results, on top of the
 * LoadingHost methods.
 */
package com.meituan.epassport.base.signup;

import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.ui.LoadingHost;

public interface SignUpView extends LoadingHost {
    void onSignUpSuccess(TokenBaseModel tokenBaseModel);

    void onSignUpFailure(Throwable throwable);

    void showError(Throwable throwable);

    void onVerificationCodeSent();
}
