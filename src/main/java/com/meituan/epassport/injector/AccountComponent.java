/*
 * Declares the injection entry points for the account screens and the SDK entry object: each
 * overload takes an object that already exists and fills its injectable members.
 * DaggerAccountComponent in this package implements it, and callers get an instance through
 * DaggerAccountComponent.builder() followed by build().
 */
package com.meituan.epassport.injector;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.dialog.BindResumeDialog;
import com.meituan.epassport.dialog.CaptchaDialogFragment;
import com.meituan.epassport.modules.addAccount.AddAccountPresenter;
import com.meituan.epassport.modules.bindphone.presenter.BindPhonePresenter;
import com.meituan.epassport.modules.bindphone.presenter.RebindPhonePresenter;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter;
import com.meituan.epassport.modules.login.presenter.LoginPresenter;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenter;
import com.meituan.epassport.modules.login.presenter.SmsVerifyPresenter;
import com.meituan.epassport.modules.login.view.BizLoginView;
import com.meituan.epassport.modules.password.presenter.FindPassWordPresenter;
import com.meituan.epassport.modules.reset.account.ChangeAccountPresenter;
import com.meituan.epassport.modules.reset.password.ChangePwdPresenter;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenter;

public interface AccountComponent {
    /**
     * The overload is picked at compile time from the static type of the argument, so the
     * variable's declared type decides which injector runs.
     */
    void inject(LoginPresenter presenter);

    /**
     * In DaggerAccountComponent this overload and the BindResumeDialog one inject nothing, so
     * calling them leaves the object unchanged.
     */
    void inject(BizLoginView view);

    void inject(CaptchaDialogFragment fragment);

    void inject(BindResumeDialog dialog);

    void inject(FindPassWordPresenter presenter);

    void inject(EPassportSDK ePassportSDK);

    void inject(BindPhonePresenter presenter);

    void inject(RebindPhonePresenter presenter);

    void inject(ChangeAccountPresenter presenter);

    void inject(ChangePwdPresenter presenter);

    void inject(SignUpPresenter presenter);

    void inject(AccountLoginPresenter presenter);

    void inject(MobileLoginPresenter presenter);

    void inject(SmsVerifyPresenter presenter);

    void inject(AddAccountPresenter presenter);
}
