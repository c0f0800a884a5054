/*
 * Runs the code-then-submit flow behind the combined screen. A code request tells, through its
 * isExist flag, whether the number already has an account, and the next submit then posts either a
 * login or a sign-up. Each request runs on the io scheduler, returns on the main thread and is
 * held in one CompositeSubscription that onDestroy clears. Server errors pass through YodaVerifier
 * or SsoErrorHandler, whose retry callbacks resend the same request with a new map. For WeChat
 * logins the new token is saved and bound to the WeChat code before the view hears of success.
 */
package com.meituan.epassport.base.loginandsignup;

import android.text.TextUtils;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.login.model.SmsInfo;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.ExpireTimeTransformer;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.sso.SsoErrorHandler;
import com.meituan.epassport.base.thirdparty.ThirdPartyAppId;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class LoginOrSignUpPresenter implements LoadingView {
    private final LoginOrSignUpView view;
    // 0: no code requested yet, 1: account exists (login), 2: new account (sign up)
    private int accountExistState;
    /**
     * Last mobile used for a submit; a different number on submit resets accountExistState to 0.
     */
    private String mobile;
    /**
     * WeChat authorization code, set only by loginWithThirdParty and read when binding or opening
     * the account chooser.
     */
    private String wxCode;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Chooses between direct success and the bind step after a token arrives; set on each submit.
     */
    private boolean thirdPartyLogin;

    public LoginOrSignUpPresenter(LoginOrSignUpView loginOrSignUpView) {
        // Fails fast with NullPointerException, so later view calls skip null checks.
        Objects.requireNonNull(loginOrSignUpView, "IEPassportLoginOrSignUpView is null");
        this.view = loginOrSignUpView;
    }

    /**
     * Nothing is sent when the activity is gone or no WeChat code was stored.
     */
    private void bindWechatAccount(final String accessToken, TokenBaseModel tokenBaseModel) {
        if (ActivityUtils.isActivityInvalid(this.view.getFragmentActivity()) || TextUtils.isEmpty(this.wxCode)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("accessToken", accessToken);
        hashMap.put("code", this.wxCode);
        hashMap.put("appid", ThirdPartyAppId.getAppId(this.view.getFragmentActivity()));
        hashMap.put("thirdCategory", "WECHAT_MOBILE_APP");
        // Both outcomes still hand the token to the view as a success, since the login itself
        // already worked. They differ only in whether onLoginCompleted or handleLoginError
        // follows.
        this.subscriptions.add(ThirdPartyManager.getProvider().sendSmsCode(hashMap).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onBindResponse(tokenBaseModel), throwable -> onBindError(tokenBaseModel, throwable)));
    }

    /**
     * Only a code response sets the state, so submitting before any code shows a toast asking for
     * one. Example: a code sent to number A answers isExist=true, giving state 1, and submitting A
     * posts a login. Editing the field to B and submitting resets the state to 0 and shows the
     * toast until a new code is requested. An empty mobile never replaces the stored one.
     */
    private void loginOrSignUp(int interCode, String mobile, String smsCode, String verifyType) {
        if (TextUtils.isEmpty(this.mobile)) {
            this.mobile = mobile;
        } else if (!TextUtils.isEmpty(mobile) && !this.mobile.equals(mobile)) {
            this.mobile = mobile;
            this.accountExistState = 0;
        }
        int state = this.accountExistState;
        if (state == 0) {
            ToastUtils.show(this.view.getFragmentActivity(), "请获取手机号验证码");
        } else if (state == 1) {
            postMobileLogin(new MobileInfoNew(interCode, mobile, smsCode, verifyType, false).createPostMap());
        } else if (state == 2) {
            // Sign-up uses the same four keys as MobileInfoNew.createPostMap, built by hand.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("interCode", String.valueOf(interCode));
            hashMap.put("mobile", mobile);
            hashMap.put("smsCode", smsCode);
            hashMap.put("verifyType", verifyType);
            postSignUp(hashMap);
        }
    }

    private void onBindError(TokenBaseModel tokenBaseModel, Throwable throwable) {
        this.view.showLoading();
        this.view.onLoginSuccess(tokenBaseModel);
        this.view.handleLoginError(throwable);
    }

    private void onBindResponse(TokenBaseModel tokenBaseModel) {
        this.view.showLoading();
        this.view.onLoginSuccess(tokenBaseModel);
        this.view.onLoginCompleted();
    }

    /**
     * Used as a filter: a false result drops the response, so onLoginResponse never sees it.
     */
    private Boolean handleLoginResult(EPassportApiResponse<MobileSwitchResponse> ePassportApiResponse) {
        LoginOrSignUpView loginOrSignUpView = this.view;
        return RxTransformer.handleMobileSwitchPasswordResponse(loginOrSignUpView, ePassportApiResponse, loginOrSignUpView::onLoginSuccess);
    }

    private Boolean handleSsoResult(EPassportApiResponse<MobileSwitchResponse> ePassportApiResponse) {
        LoginOrSignUpView loginOrSignUpView = this.view;
        return RxTransformer.handleMobileSwitchResponse(loginOrSignUpView, ePassportApiResponse, loginOrSignUpView::onLoginSuccess);
    }

    /**
     * Server error 1046 with MobileSwitchResponse data opens the account chooser instead of a
     * toast. The MobileInfoNew rebuilt from the posted map gets default base-class values, since a
     * createPostMap map holds only the four login keys.
     */
    private void onLoginError(Map<String, String> map, Throwable throwable) {
        this.view.showLoading();
        if ((throwable instanceof ServerException) && ((ServerException) throwable).code == 1046 && (((ServerException) throwable).getDataModel() instanceof MobileSwitchResponse)) {
            this.view.showThirdPartyBind(new MobileInfoNew(map), (MobileSwitchResponse) ((ServerException) throwable).getDataModel(), this.thirdPartyLogin, this.wxCode);
            return;
        }
        this.view.showLoginError(throwable);
    }

    /**
     * A response without data or token only ends the loading state. For WeChat logins the bind
     * request starts before the token is saved, and the view's success call is left to the bind
     * callbacks.
     */
    private void onLoginResponse(EPassportApiResponse<MobileSwitchResponse> ePassportApiResponse) {
        if (ePassportApiResponse.getData() == null || ePassportApiResponse.getData().getAccessToken() == null) {
            this.view.showLoading();
            return;
        } else if (this.thirdPartyLogin) {
            bindWechatAccount(ePassportApiResponse.getData().getAccessToken().getAccessToken(), ePassportApiResponse.getData());
        }
        AuthDataStore.saveTokenModel(ePassportApiResponse.getData());
        if (!this.thirdPartyLogin) {
            this.view.showLoading();
            this.view.onLoginSuccess(ePassportApiResponse.getData());
        }
    }

    /**
     * The returned observable replaces the error; the verifier's callback starts a fresh
     * postMobileLogin with the verified map.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> onMobileLoginError(final Map<String, String> map, Throwable throwable) {
        this.view.showLoading();
        return YodaVerifier.handleRequestError(this.view.getFragmentActivity(), throwable, map, verifiedMap -> postMobileLogin(verifiedMap));
    }

    private <T> rx.Observable<EPassportApiResponse<T>> onSignUpError(final Map<String, String> map, Throwable throwable) {
        this.view.showLoading();
        return YodaVerifier.handleRequestError(this.view.getFragmentActivity(), throwable, map, verifiedMap -> postSignUp(verifiedMap));
    }

    private void onSignUpFailure(Throwable throwable) {
        this.view.showLoading();
        this.view.showLoginError(throwable);
    }

    private void onSignUpResponse(EPassportApiResponse<TokenBaseModel> ePassportApiResponse) {
        if (ePassportApiResponse.getData() == null || ePassportApiResponse.getData().getAccessToken() == null) {
            this.view.showLoading();
            return;
        } else if (this.thirdPartyLogin) {
            bindWechatAccount(ePassportApiResponse.getData().getAccessToken().getAccessToken(), ePassportApiResponse.getData());
        }
        AuthDataStore.saveTokenModel(ePassportApiResponse.getData());
        if (!this.thirdPartyLogin) {
            this.view.showLoading();
            this.view.onLoginSuccess(ePassportApiResponse.getData());
        }
    }

    private <T> rx.Observable<EPassportApiResponse<T>> onSmsCodeError(final Map<String, String> map, Throwable throwable) {
        this.view.showLoading();
        return YodaVerifier.handleRequestError(this.view.getFragmentActivity(), throwable, map, verifiedMap -> postSmsCode(verifiedMap));
    }

    private void onSmsCodeFailure(Throwable throwable) {
        this.view.showLoading();
        this.view.showErrorToast(throwable);
    }

    /**
     * A null response or null data leaves the state as it was; otherwise isExist picks 1 for login
     * or 2 for sign-up. The view is notified either way.
     */
    private void onSmsCodeSent(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
        int state;
        if (!(ePassportApiResponse == null || ePassportApiResponse.getData() == null)) {
            if (ePassportApiResponse.getData().isExist()) {
                state = 1;
            } else {
                state = 2;
            }
            this.accountExistState = state;
        }
        this.view.showLoading();
        this.view.onSmsCodeSent();
    }

    /**
     * Second error stage: it only sees errors that the Yoda stage passed on, and its retry also
     * goes through postMobileLogin.
     */
    private <T> rx.Observable<EPassportApiResponse<T>> onThirdPartyLoginError(final Map<String, String> map, Throwable throwable) {
        this.view.showLoading();
        return SsoErrorHandler.handleSsoError(this.view.getFragmentActivity(), throwable, map, retryMap -> postMobileLogin(retryMap));
    }

    private void onVoiceCodeFailure(Throwable throwable) {
        this.view.showLoading();
        this.view.showErrorToast(throwable);
    }

    /**
     * Same state update as onSmsCodeSent, so a voice code also unlocks submit.
     */
    private void onVoiceCodeSent(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
        int state;
        if (!(ePassportApiResponse == null || ePassportApiResponse.getData() == null)) {
            if (ePassportApiResponse.getData().isExist()) {
                state = 1;
            } else {
                state = 2;
            }
            this.accountExistState = state;
        }
        this.view.showLoading();
        this.view.onSmsCodeSent();
    }

    /**
     * Pipeline order matters. Error mapping and expiry mapping run before the switch to the main
     * thread, and Yoda handling comes before SSO handling. Both result filters must pass before
     * onLoginResponse runs, and an error left after both handlers reaches onLoginError.
     */
    private void postMobileLogin(final Map<String, String> map) {
        this.view.hideLoading();
        this.subscriptions.add(EpassportBaseApiService.getInstance().mobileLogin(map).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).map(ExpireTimeTransformer.expireTimeTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).onErrorResumeNext(throwable -> onMobileLoginError(map, throwable)).onErrorResumeNext(throwable -> onThirdPartyLoginError(map, throwable))
                .filter(response -> handleLoginResult(response)).filter(response -> handleSsoResult(response))
                .subscribe(response -> onLoginResponse(response), throwable -> onLoginError(map, throwable)));
    }

    /**
     * Same shape as postMobileLogin, without the SSO stage or the filters.
     */
    private void postSignUp(final Map<String, String> map) {
        this.view.hideLoading();
        this.subscriptions.add(EpassportBaseApiService.getInstance().accountSignUp(map).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).map(ExpireTimeTransformer.expireTimeTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).onErrorResumeNext(throwable -> onSignUpError(map, throwable))
                .subscribe(response -> onSignUpResponse(response), throwable -> onSignUpFailure(throwable)));
    }

    /**
     * The hideLoading call before each request is paired with a showLoading call in every outcome
     * handler.
     */
    private void postSmsCode(final Map<String, String> map) {
        this.view.hideLoading();
        this.subscriptions.add(EpassportBaseApiService.getInstance().sendLoginSmsCode(map).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).onErrorResumeNext(throwable -> onSmsCodeError(map, throwable))
                .subscribe(response -> onSmsCodeSent(response), throwable -> onSmsCodeFailure(throwable)));
    }

    private void postVoiceCode(final Map<String, String> map) {
        this.view.hideLoading();
        this.subscriptions.add(EpassportBaseApiService.getInstance().sendLoginVoiceCode(map).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).onErrorResumeNext(throwable -> onVoiceCodeError(map, throwable))
                .subscribe(response -> onVoiceCodeSent(response), throwable -> onVoiceCodeFailure(throwable)));
    }

    private <T> rx.Observable<EPassportApiResponse<T>> onVoiceCodeError(final Map<String, String> map, Throwable throwable) {
        this.view.showLoading();
        return YodaVerifier.handleRequestError(this.view.getFragmentActivity(), throwable, map, verifiedMap -> postVoiceCode(verifiedMap));
    }

    /**
     * Loading display is left to the view, so both LoadingView hooks do nothing.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }

    /**
     * Ignored when the activity is invalid. Clearing thirdPartyLogin keeps an earlier WeChat
     * attempt from binding this login.
     */
    public void loginWithSms(int interCode, String mobile, String smsCode, String verifyType) {
        if (!ActivityUtils.isActivityInvalid(this.view.getFragmentActivity())) {
            this.thirdPartyLogin = false;
            loginOrSignUp(interCode, mobile, smsCode, verifyType);
        }
    }

    /**
     * Unsubscribes every pending request; clear leaves the composite usable for later requests.
     */
    @Override
    public void onDestroy() {
        this.subscriptions.clear();
    }

    /**
     * The isLoginAndSignUp flag is added on top of the SmsInfo map; voice requests get the same
     * map shape.
     */
    public void sendSmsCode(int interCode, String mobile) {
        if (!ActivityUtils.isActivityInvalid(this.view.getFragmentActivity())) {
            Map<String, String> createPostMap = SmsInfo.createInfo(interCode, mobile).createPostMap();
            createPostMap.put("isLoginAndSignUp", String.valueOf(true));
            postSmsCode(createPostMap);
        }
    }

    public void sendVoiceCode(int interCode, String mobile) {
        if (!ActivityUtils.isActivityInvalid(this.view.getFragmentActivity())) {
            Map<String, String> createPostMap = SmsInfo.createInfo(interCode, mobile).createPostMap();
            createPostMap.put("isLoginAndSignUp", String.valueOf(true));
            postVoiceCode(createPostMap);
        }
    }

    /**
     * Stores wxCode before the shared flow so that bindWechatAccount and the account chooser can
     * read it.
     */
    public void loginWithThirdParty(int interCode, String mobile, String smsCode, String verifyType, String wxCode) {
        if (!ActivityUtils.isActivityInvalid(this.view.getFragmentActivity())) {
            this.wxCode = wxCode;
            this.thirdPartyLogin = true;
            loginOrSignUp(interCode, mobile, smsCode, verifyType);
        }
    }
}
