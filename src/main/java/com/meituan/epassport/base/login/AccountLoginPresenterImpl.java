/*
 * Drives login requests for a LoginView: account, nation-ticket and wechat-code logins go through
 * performLogin, while phone-code logins and binds go through performMobileLogin. Each request runs
 * on the io scheduler and delivers on the main thread. On error, YodaVerifier and then
 * SsoErrorHandler may turn the failure into a retried request with modified fields, and
 * RxTransformer checks used as filters decide whether onNext runs. The mutable fields
 * thirdPartyType, wechatCode and nationTicket carry the chosen path from the entry call to the
 * success handler, which then sends a third-party bind request. Every subscription goes into one
 * CompositeSubscription, which onDestroy clears.
 */
package com.meituan.epassport.base.login;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.login.model.SmsInfo;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.IEpassportBaseApi;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.ExpireTimeTransformer;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.sso.SsoErrorHandler;
import com.meituan.epassport.base.thirdparty.ThirdPartyAppId;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.thirdparty.ThirdPartyProvider;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.LogUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountLoginPresenterImpl implements LoginPresenter {
    private String wechatCode; //微信登录默认添加
    private String nationTicket;//可信认证登录添加
    private final LoginView loginView;
    /**
     * Holds every request started here, so that onDestroy can unsubscribe all pending ones at
     * once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final IEpassportBaseApi api;

    /**
     * Null when ThirdPartyManager reports the provider disabled; both bind methods then return
     * without sending anything.
     */
    private final ThirdPartyProvider thirdPartyApi;
    /**
     * Set by each entry point and read only when a response arrives, so the value from the most
     * recent entry call decides whether a bind follows.
     */
    private String thirdPartyType = "THIRDPARTY_DEFAULT";

    /**
     * Uses the shared API service and enables third-party binding only when a provider is enabled.
     */
    public AccountLoginPresenterImpl(LoginView view) {
        this(view, EpassportBaseApiService.getInstance(),
                ThirdPartyManager.isProviderEnabled() ? ThirdPartyManager.getProvider() : null);
    }

    public AccountLoginPresenterImpl(LoginView view,
                                     IEpassportBaseApi epassportBaseApi,
                                     ThirdPartyProvider api
    ) {
        // Only the view is checked; a null api fails later, at the first request.
        Objects.requireNonNull(view, "IEPassportLoginView is null");
        loginView = view;
        this.api = epassportBaseApi;
        this.thirdPartyApi = api;
    }

    /**
     * --------------------------------------------------------------------------------------------------
     * --------------------------------接口调用----------------------------------------------------------
     * --------------------------------------------------------------------------------------------------
     */

    /**
     * 这里可以进行通用登录
     *
     * @param info 登录对象
     */
    private void loginAccountDefault(AccountInfoNew info) {
        // Returns before touching state when the activity is gone; the type is reset before the
        // null check, so an earlier wechat or nation path no longer triggers a bind.
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        thirdPartyType = "THIRDPARTY_DEFAULT";
        if (info == null) {
            return;
        }
        performLogin(info, info.createPostMap());
    }

    /**
     * --------------------------------------------------------------------------------------------------
     * --------------------------------接口调用----------------------------------------------------------
     * --------------------------------------------------------------------------------------------------
     */

    private void loginNation(AccountInfoNew info, String ticket) {
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        // The ticket is stored even when info is null, and bindNationAccount and the 1046 handler
        // read it later.
        this.nationTicket = ticket;
        thirdPartyType = "THIRDPARTY_NATION";
        if (info == null) {
            return;
        }
        performLogin(info, info.createPostMap());
    }

    /**
     * 微信登陆方式登陆
     *
     * @param loginInfoNew 参数
     * @param code         微信登录code
     */
    private void performWechatLogin(AccountInfoNew loginInfoNew, String code) {
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        // The code is kept for bindWechatAccount after the login succeeds, and for
        // showChooseAccount on a mobile switch.
        wechatCode = code;
        thirdPartyType = "THIRDPARTY_WX";
        if (loginInfoNew == null) {
            return;
        }
        performLogin(loginInfoNew, loginInfoNew.createPostMap());
    }

    /**
     * 绑定可信术+账号
     *
     * @param accessToken 登录code
     */
    private void bindNationAccount(String accessToken) {
        // Sends the fresh access token, the stored nationTicket, the configured appid and orgId,
        // and the category CT_DID_APP through the provider's sendVoiceCode. Success notifies
        // onThirdPartyStart and failure goes to onLoginError.
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        if (thirdPartyApi == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("ticket", this.nationTicket);
        params.put("appid", String.valueOf(EPassportHolder.INSTANCE.getConfig().getAppId()));
        params.put("orgId", EPassportHolder.INSTANCE.getConfig().getOrgId());
        params.put("thirdCategory", "CT_DID_APP");
        subscriptions.add(thirdPartyApi.sendVoiceCode(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        loginView.onThirdPartyStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginView.onLoginError(e);
                    }
                }))
        );
    }

    /**
     * 绑定微信+账号
     *
     * @param accessToken 登录code
     */
    private void bindWechatAccount(String accessToken) {
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        // Without a stored code no bind request is made, and the view gets neither a start nor an
        // error callback.
        if (TextUtils.isEmpty(wechatCode)) {
            return;
        }
        if (thirdPartyApi == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("code", wechatCode);
        // Unlike the nation bind, the appid here comes from ThirdPartyAppId for the current
        // activity rather than from the SDK config.
        params.put("appid", ThirdPartyAppId.getAppId(loginView.getFragmentActivity()));
        params.put("thirdCategory", "WECHAT_MOBILE_APP");
        subscriptions.add(
                thirdPartyApi.sendSmsCode(params)
                        .compose(RxTransformer.errorMappingTransformer())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> response) {
                                loginView.onThirdPartyStart();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed wechat bind is reported through onSmsError, not
                                // onLoginError.
                                loginView.onSmsError(e);
                            }
                        }))
        );
    }

    /**
     * --------------------------------------------------------------------------------------------------
     * --------------------------------异常重试----------------------------------------------------------
     * --------------------------------------------------------------------------------------------------
     */


    private <T> Observable<EPassportApiResponse<T>> retryAccountLogin(Map fields, AccountInfoNew info, Throwable throwable) {
        // Hides the spinner before YodaVerifier takes over; any retry it runs goes back through
        // performAccountLogin with the modified fields, which starts a new subscription and shows
        // loading again.
        loginView.hideLoading();
        return YodaVerifier.handleRequestError(loginView.getFragmentActivity(), throwable, fields,
                modifiedFields -> performAccountLogin(info, modifiedFields));
    }

    /**
     * 检测登录结果
     *
     * @param response 结果集
     * @return 处理结果
     */
    private Boolean checkLoginResponse(EPassportApiResponse response) {
        // Used as a filter: when the handler returns false the response is dropped and onNext does
        // not run.
        return RxTransformer.handleTokenResponse(loginView, response, loginView::onLoginSuccess);
    }

    /**
     * The second onErrorResumeNext also receives errors from the observable the first handler
     * returned, so SSO handling sees whatever YodaVerifier passes on.
     */
    private <T> Observable<EPassportApiResponse<T>> retryAccountLoginSso(Map fields, AccountInfoNew info, Throwable throwable) {
        loginView.hideLoading();
        return SsoErrorHandler.handleSsoError(loginView.getFragmentActivity(), throwable, fields,
                modifiedFields -> performAccountLoginSso(info, modifiedFields));
    }

    /**
     * 检测登录结果
     *
     * @param response 结果集
     * @return 处理结果
     */
    private Boolean checkLoginResponseSso(EPassportApiResponse response) {
        // Applied after checkLoginResponse, so a response must pass both checks to reach onNext.
        return RxTransformer.handlePasswordChangeResponse(loginView, response, loginView::onLoginSuccess);
    }


    private <T> Observable<EPassportApiResponse<T>> retryMobileLogin(Map fields, Throwable throwable) {
        loginView.hideLoading();
        return YodaVerifier.handleRequestError(loginView.getFragmentActivity(), throwable, fields,
                modifiedFields -> performMobileLogin(modifiedFields));
    }

    /**
     * 检测登录结果
     *
     * @param response 结果集
     * @return 处理结果
     */
    private Boolean checkMobileResponse(EPassportApiResponse response) {
        return RxTransformer.handleMobileSwitchPasswordResponse(loginView, response, loginView::onLoginSuccess);
    }

    private <T> Observable<EPassportApiResponse<T>> retryMobileLoginSso(Map fields, Throwable throwable) {
        loginView.hideLoading();
        // Like the non-SSO path, a retry re-enters performMobileLogin with the fields
        // SsoErrorHandler supplies.
        return SsoErrorHandler.handleSsoError(loginView.getFragmentActivity(), throwable, fields,
                modifiedFields -> performMobileLogin(modifiedFields));
    }

    /**
     * 检测登录结果
     *
     * @param response 结果集
     * @return 处理结果
     */
    private Boolean checkMobileResponseSso(EPassportApiResponse response) {
        return RxTransformer.handleMobileSwitchResponse(loginView, response, loginView::onLoginSuccess);
    }

    /**
     * Both retry entry points simply send the supplied map in place of the one built by
     * createPostMap.
     */
    private void performAccountLogin(AccountInfoNew loginInfoNew, Map map) {
        performLogin(loginInfoNew, map);
    }

    private void performAccountLoginSso(AccountInfoNew loginInfoNew, Map map) {
        performLogin(loginInfoNew, map);
    }

    /**
     * Error mapping is applied before the scheduler switch, and the expiry mapping runs before
     * observeOn. Because the retry handlers and filters sit after observeOn, their dialogs and
     * view calls run on the main thread. The tag 1 passed to LogUtils2 here is matched in
     * logSuccess and logError below.
     */
    private void performLogin(AccountInfoNew loginInfoNew, Map<String, String> map) {
        LogUtils2.logStart(1);
        loginView.showLoading();
        subscriptions.add(api.accountLogin(map)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(Schedulers.io())
                .map(ExpireTimeTransformer.expireTimeTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> retryAccountLogin(map, loginInfoNew, e))
                .onErrorResumeNext(e -> retryAccountLoginSso(map, loginInfoNew, e))
                .filter(this::checkLoginResponse)
                .filter(this::checkLoginResponseSso)
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<TokenBaseModel>>() {
                    @Override
                    public void onNext(EPassportApiResponse<TokenBaseModel> response) {
                        LogUtils2.logSuccess(1);
                        loginView.hideLoading();
                        // Binding and navigation need the access token; without it the token is
                        // still saved and the remember choice still applied.
                        if (response.getData() != null && response.getData().getAccessToken() != null) {
                            String accessToken = response.getData().getAccessToken().getAccessToken();
                            //如果是 微信登录，绑定微信账号
                            if (thirdPartyType.equals("THIRDPARTY_WX")) {
                                bindWechatAccount(accessToken);
                            } else if (thirdPartyType.equals("THIRDPARTY_NATION")) {
                                bindNationAccount(accessToken);
                            }
                            //完善用户资料标识,来源于登陆接口
                            if (response.getData().getNeedChange() != null && response.getData().getNeedChange().isNeedBindMobile()) {
                                loginView.navigateToAccountInfo(loginInfoNew, accessToken);
                            }

                        }

                        // Runs whether or not data and token were present.
                        AuthDataStore.saveTokenModel(response.getData());
                        // The saved pair is what the login fragment reads back for its history
                        // drop-down and password fill; unchecking removes the account from that
                        // history.
                        if (loginInfoNew.isRememberPassword()) {
                            AuthDataStore.saveHistoryAccount(loginInfoNew.getLogin(), loginInfoNew.getPassword());
                        } else {
                            AuthDataStore.removeHistoryAccount(loginInfoNew.getLogin());
                        }
                        loginView.onLoginSuccess(response.getData());
                    }

                    // Only errors that both retry handlers passed on reach this point, and they
                    // are reported through onThirdPartyError.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.logError(1, e);
                        loginView.hideLoading();
                        loginView.onThirdPartyError(e);
                    }
                }))
        );
    }

    /**
     * --------------------------------------------------------------------------------------------------
     * --------------------------------接口调用----------------------------------------------------------
     * --------------------------------------------------------------------------------------------------
     */


    /**
     * 接口发送短信验证码
     *
     * @param info 登录对象
     */
    private void sendSmsCode(Map<String, String> info) {
        // A verification retry re-enters this method with modified fields through retrySmsCode;
        // only this path logs SMS success or failure.
        loginView.showLoading();
        subscriptions.add(api.sendLoginSmsCode(info)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> retrySmsCode(info, e))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        LogUtils2.logSmsSuccess();
                        loginView.hideLoading();
                        loginView.onCodeSent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.logSmsError(e);
                        loginView.hideLoading();
                        loginView.showLoginError(e);
                    }
                }))
        );
    }


    /**
     * 接口发送语音验证码
     *
     * @param info 登录对象
     */
    private void sendVoiceCode(Map<String, String> info) {
        // Same flow as sendSmsCode, with retries through retryVoiceCode and no logging.
        loginView.showLoading();
        subscriptions.add(api.sendLoginVoiceCode(info)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> retryVoiceCode(info, e))
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        loginView.hideLoading();
                        loginView.onCodeSent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginView.hideLoading();
                        loginView.showLoginError(e);
                    }
                }))
        );
    }

    /**
     * --------------------------------------------------------------------------------------------------
     * --------------------------------接口实现实现类----------------------------------------------------------
     * --------------------------------------------------------------------------------------------------
     */

    @Override
    public void loginWithNationCert(String type, String cert, boolean isRememberPassword, int InterCode, String ticket) {
        // The ticket is kept by loginNation and sent later by bindNationAccount once the login
        // returns a token.
        AccountInfoNew loginInfo = new AccountInfoNew(type, cert, isRememberPassword, InterCode);
        loginNation(loginInfo, ticket);
    }

    /**
     * 账号登录
     *
     * @param type               登录账号
     * @param account            登录密码
     * @param isRememberPassword 是否保存密码
     * @param InterCode          区号code
     */
    @Override
    public void loginWithAccount(String type, String account, boolean isRememberPassword, int InterCode) {
        AccountInfoNew loginInfo = new AccountInfoNew(type, account, isRememberPassword, InterCode);
        loginAccountDefault(loginInfo);

    }

    @Override
    public void loginWithWechat(String type, String account, boolean isRememberPassword, int InterCode, String code) {
        AccountInfoNew loginInfo = new AccountInfoNew(type, account, isRememberPassword, InterCode);
        performWechatLogin(loginInfo, code);
    }


    /**
     * 请求语音验证码
     *
     * @param type  国际区号
     * @param phone 账户信息
     */
    @Override
    public void requestSmsCode(int type, String phone) {
        // Builds the SmsInfo fields and sends them through sendVoiceCode, which calls the api's
        // sendLoginVoiceCode.
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        SmsInfo info = SmsInfo.createInfo(type, phone);
        sendVoiceCode(info.createPostMap());
    }

    /**
     * 请求短信验证码
     *
     * @param type  国际区号
     * @param phone 账户信息
     */
    @Override
    public void requestVoiceCode(int type, String phone) {
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        // Sends through sendSmsCode, which calls the api's sendLoginSmsCode.
        SmsInfo info = SmsInfo.createInfo(type, phone);
        sendSmsCode(info.createPostMap());
    }

    /**
     * 手机账号绑定
     *
     * @param interCode 区号
     * @param phone     电话
     * @param code      短信验证码
     */
    @Override
    public void bindAccount(int interCode, String phone, String code, String smsId) {
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        // Resetting the type means a successful phone login does not trigger any third-party bind.
        thirdPartyType = "THIRDPARTY_DEFAULT";
        MobileInfoNew info = new MobileInfoNew(interCode, phone, code, smsId, false);
        performMobileLogin(info.createPostMap());
    }

    /**
     * 手机账号绑定
     *
     * @param interCode 区号
     * @param phone     电话
     * @param code      短信验证码
     * @param authCode  微信登录code
     */
    @Override
    public void bindWechat(int interCode, String phone, String code, String smsId, String authCode) {
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        // Stored before the request so bindWechatAccount can send it once the phone login returns
        // a token.
        this.wechatCode = authCode;
        thirdPartyType = "THIRDPARTY_WX";
        MobileInfoNew info = new MobileInfoNew(interCode, phone, code, smsId, false);
        performMobileLogin(info.createPostMap());
    }


    /**
     * 手机账号绑定
     *
     * @param interCode 区号
     * @param phone     电话
     * @param code      短信验证码
     */
    @Override
    public void bindNationCert(int interCode, String phone, String code, String smsId, String ticket) {
        if (ActivityUtils.isActivityInvalid(loginView.getFragmentActivity())) {
            return;
        }
        this.nationTicket = ticket;
        thirdPartyType = "THIRDPARTY_NATION";
        MobileInfoNew info = new MobileInfoNew(interCode, phone, code, smsId, false);
        performMobileLogin(info.createPostMap());
    }

    /**
     * Uses the same pipeline as performLogin, with the mobile response checks and tag 2; the
     * remember-password history is not touched on this path.
     */
    private void performMobileLogin(Map<String, String> info) {
        LogUtils2.logStart(2);
        loginView.showLoading();
        subscriptions.add(api.mobileLogin(info)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(Schedulers.io())
                .map(ExpireTimeTransformer.expireTimeTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> retryMobileLogin(info, e))
                .onErrorResumeNext(e -> retryMobileLoginSso(info, e))
                .filter(this::checkMobileResponse)
                .filter(this::checkMobileResponseSso)
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<MobileSwitchResponse>>() {
                    @Override
                    public void onNext(EPassportApiResponse<MobileSwitchResponse> response) {
                        LogUtils2.logSuccess(2);
                        loginView.hideLoading();
                        if (response.getData() != null && response.getData().getAccessToken() != null) {
                            String accessToken = response.getData().getAccessToken().getAccessToken();
                            //如果是 微信登录，绑定微信账号
                            if (thirdPartyType.equals("THIRDPARTY_WX")) {
                                bindWechatAccount(accessToken);
                            } else if (thirdPartyType.equals("THIRDPARTY_NATION")) {
                                bindNationAccount(accessToken);
                            }

                        }

                        // As in performLogin, this runs even when no access token came back.
                        AuthDataStore.saveTokenModel(response.getData());
                        loginView.onLoginSuccess(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.logError(2, e);
                        loginView.hideLoading();
                        if (e instanceof ServerException) {
                            ServerException serverException = (ServerException) e;
                            // Code 1046 is handled only when the exception carries a
                            // MobileSwitchResponse. needStr is wechatCode for THIRDPARTY_WX,
                            // nationTicket for THIRDPARTY_NATION and empty otherwise; for example,
                            // after bindWechat with authCode "abc" it is "abc". A copy of the
                            // request fields is passed along.
                            if (serverException.code == 1046 && serverException.getDataModel() instanceof MobileSwitchResponse) {
                                String needStr = "";
                                if (thirdPartyType.equals("THIRDPARTY_WX")) {
                                    needStr = wechatCode;
                                } else if (thirdPartyType.equals("THIRDPARTY_NATION")) {
                                    needStr = nationTicket;
                                }
                                //如果需要选择新账号
                                loginView.showChooseAccount(new MobileInfoNew(info), (MobileSwitchResponse) serverException.getDataModel(), thirdPartyType, needStr);
                            } else if (serverException.code == 1004) {
                                //跳转账号不存在页面
                                loginView.showAccountNotExist(serverException.getMessage());
                            }
                        }
                        // Runs for every error, including after the 1046 and 1004 branches above.
                        loginView.onThirdPartyError(e);
                    }
                }))
        );
    }

    /**
     * 检测并重新校验发送验证码接口的异常
     *
     * @param info 参数
     * @param e    异常
     * @return 执行校验命令
     */
    private <T> Observable<EPassportApiResponse<T>> retrySmsCode(Map<String, String> info, Throwable e) {
        // Retries re-run sendSmsCode with the modified map, which shows loading again.
        loginView.hideLoading();
        return YodaVerifier.handleRequestError(loginView.getFragmentActivity(), e, info, this::sendSmsCode);
    }

    /**
     * 检测并重新校验发送获取语音验证码的接异常
     *
     * @param info 参数
     * @param e    异常
     * @return 执行校验命令
     */
    private <T> Observable<EPassportApiResponse<T>> retryVoiceCode(Map<String, String> info, Throwable e) {
        loginView.hideLoading();
        // Retries re-run sendVoiceCode with the modified map.
        return YodaVerifier.handleRequestError(loginView.getFragmentActivity(), e, info, this::sendVoiceCode);
    }


    @Override
    public void dismissLoading() {

    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes pending requests but leaves the composite usable, so later calls can
        // still add subscriptions.
        subscriptions.clear();
    }

}
