/*
 * Runs the mobile login for the account picked in the choose-account dialog. For WeChat and nation
 * logins, it then makes a binding call with the token the login returned. Each public login method
 * builds a post map from the account's ticket and the mobile info, and passes it with a type
 * string to requestMobileLogin. The type travels through the chain so the success step knows which
 * binding to run. The third-party code for binding is kept in a field between the request and its
 * response, verification and SSO errors can restart the same request, and every subscription lives
 * in one composite that onDestroy clears.
 */
package com.meituan.epassport.base.login.chooseaccount;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.login.model.MobileInfoNew;
import com.meituan.epassport.base.network.EpassportBaseApiService;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NeedAcctSwitch;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.rx.ExpireTimeTransformer;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.sso.SsoErrorHandler;
import com.meituan.epassport.base.thirdparty.ThirdPartyAppId;
import com.meituan.epassport.base.thirdparty.ThirdPartyManager;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.YodaVerifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public final class ChooseAccountPresenter implements LoadingView {

    private ChooseAccountView view;
    private CompositeSubscription subscriptions;
    /**
     * Set by loginWithWechat and loginWithNation and read when the login succeeds. A second login
     * started before the first one answers overwrites it.
     */
    private String wechatCode;
    private String nationCode;

    public ChooseAccountPresenter(ChooseAccountView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Does nothing if the host activity is gone. As in the other two login methods, the ticket key
     * is written before putAll, so a ticket key from createPostMap would replace the account
     * ticket.
     */
    public void loginWithNation(MobileInfoNew mobileInfoNew, String loginTicket, String ticket) {
        if (ActivityUtils.isActivityInvalid(view.getFragmentActivity())) {
            return;
        }
        this.nationCode = ticket;
        Map<String, String> data = new HashMap<>();
        data.put("ticket", loginTicket);
        data.putAll(mobileInfoNew.createPostMap());
        requestMobileLogin(data, "THIRDPARTY_NATION");
    }

    public void loginWithWechat(MobileInfoNew mobileInfoNew, String loginTicket, String ticket) {
        if (ActivityUtils.isActivityInvalid(view.getFragmentActivity())) {
            return;
        }
        this.wechatCode = ticket;
        Map<String, String> data = new HashMap<>();
        data.put("ticket", loginTicket);
        data.putAll(mobileInfoNew.createPostMap());
        requestMobileLogin(data, "THIRDPARTY_WX");
    }

    public void loginWithDefault(MobileInfoNew mobileInfoNew, String loginTicket) {
        if (ActivityUtils.isActivityInvalid(view.getFragmentActivity())) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("ticket", loginTicket);
        data.putAll(mobileInfoNew.createPostMap());
        requestMobileLogin(data, "THIRDPARTY_DEFAULT");
    }

    /**
     * 请求登录
     * @param data  数据
     * @param type  第三方登录返回类型
     */
    private void requestMobileLogin(final Map<String, String> data,
                                      final String type) {
        // Network work runs on the io scheduler and results come back on the main thread, so every
        // step after observeOn runs there. Errors go first to the verifier handler, and the
        // callback given to it reruns the request with the map it supplies. Errors still coming
        // out of that step go to the SSO handler, and any left after that reach onMobileLoginFail.
        // The two filters give the response to RxTransformer helpers with view::onLoginSuccess as
        // the callback, and onMobileLoginSuccess runs only when both return true.
        subscriptions.add(EpassportBaseApiService.getInstance().mobileLogin(data)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(ExpireTimeTransformer.expireTimeTransformer())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> onMobileLoginError(data, type, throwable))
                .onErrorResumeNext(throwable -> onSsoLoginError(data, type, throwable))
                .filter(mobileSwitchPasswordResponseEPassportApiResponse
                        -> checkResponseSuccess(mobileSwitchPasswordResponseEPassportApiResponse))
                .filter(mobileSwitchPasswordResponseEPassportApiResponse
                        -> checkResponseError(mobileSwitchPasswordResponseEPassportApiResponse))
                .subscribe(mobileSwitchAutoResponseEPassportApiResponse
                        -> onMobileLoginSuccess(type, mobileSwitchAutoResponseEPassportApiResponse),
                        throwable -> onMobileLoginFail(throwable)));
    }

    private <T> rx.Observable<EPassportApiResponse<T>> onMobileLoginError(final Map<String, String> data,
                                        final String type, Throwable throwable) {
        return YodaVerifier.handleRequestError(view.getFragmentActivity(),
                throwable, data, data2 -> retryAfterVerify(type, data2));
    }

    private <T> rx.Observable<EPassportApiResponse<T>> onSsoLoginError(final Map<String, String> data,
                                     final String type, Throwable throwable) {
        return SsoErrorHandler.handleSsoError(view.getFragmentActivity(),
                throwable, data, data1 -> retryAfterSso(type, data1));
    }

    private Boolean checkResponseSuccess(EPassportApiResponse<MobileSwitchResponse> mobileSwitchPasswordResponseEPassportApiResponse) {
        return RxTransformer.handleMobileSwitchPasswordResponse(view,
                mobileSwitchPasswordResponseEPassportApiResponse, view::onLoginSuccess);
    }

    private Boolean checkResponseError(EPassportApiResponse<MobileSwitchResponse> mobileSwitchAutoResponseEPassportApiResponse) {
        return RxTransformer.handleMobileSwitchResponse(view,
                mobileSwitchAutoResponseEPassportApiResponse, view::onLoginSuccess);

    }

    /**
     * For WeChat and nation logins with a token in the data, the binding request is started with
     * the saved third-party code. Binding runs on its own, and its outcome arrives later through
     * the bind callbacks.
     */
    private void onMobileLoginSuccess(String type, EPassportApiResponse<MobileSwitchResponse> mobileSwitchAutoResponseEPassportApiResponse) {
        if (type.equals("THIRDPARTY_WX")) {
            if (mobileSwitchAutoResponseEPassportApiResponse.getData() != null
                    && mobileSwitchAutoResponseEPassportApiResponse.getData().getAccessToken() != null) {
                bindWechatAccount(mobileSwitchAutoResponseEPassportApiResponse.
                        getData().getAccessToken().getAccessToken(), wechatCode);
            }
        } else if (type.equals("THIRDPARTY_NATION")) {
            if (mobileSwitchAutoResponseEPassportApiResponse.getData() != null
                    && mobileSwitchAutoResponseEPassportApiResponse.getData().getAccessToken() != null) {
                bindNationAccount(mobileSwitchAutoResponseEPassportApiResponse.
                        getData().getAccessToken().getAccessToken(), nationCode);
            }
        }
        // Runs for every type, after any binding request has been started.
        AuthDataStore.saveTokenModel(mobileSwitchAutoResponseEPassportApiResponse.getData());

        view.onLoginSuccess(mobileSwitchAutoResponseEPassportApiResponse.getData());
    }

    private void onMobileLoginFail(Throwable throwable) {
        view.showError(throwable);
    }

    /**
     * Passes the list straight to the view without filtering.
     */
    public void onSwitchAccounts(List<NeedAcctSwitch> switchAccounts) {
        view.showAccounts(switchAccounts);
    }

    /**
     * 绑定账户，账户登录成功后调取绑定接口
     * @param accessToken 账户Token
     * @param ticket      第三方凭证
     */
    private void bindNationAccount(String accessToken, String ticket) {
        if (ActivityUtils.isActivityInvalid(view.getFragmentActivity())) {
            return;
        }

        // Binding is skipped when no third-party ticket was kept, for example when loginWithNation
        // got an empty ticket.
        if (TextUtils.isEmpty(ticket)) {
            return;
        }

        // Nation binding sends the token, the ticket, the configured app id and org id, and the
        // CT_DID_APP category. Success reports onThirdPartySuccess, and failure reports
        // onSwitchError.
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("ticket", ticket);
        params.put("appid", String.valueOf(EPassportHolder.INSTANCE.getConfig().getAppId()));
        params.put("orgId", EPassportHolder.INSTANCE.getConfig().getOrgId());
        params.put("thirdCategory", "CT_DID_APP");

        subscriptions.add(ThirdPartyManager.getProvider().sendVoiceCode(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(epassportApiResponse
                                -> onAccountBindSuccess(epassportApiResponse),
                        throwable -> onAccountBindFail(throwable)));
    }

    /**
     * 绑定账户，账户登录成功后调取绑定接口
     * @param accessToken 账户Token
     * @param ticket      第三方凭证
     */
    private void bindWechatAccount(String accessToken, String ticket) {
        if (ActivityUtils.isActivityInvalid(view.getFragmentActivity())) {
            return;
        }

        if (TextUtils.isEmpty(ticket)) {
            return;
        }

        // WeChat binding sends the token, the code, the app id from ThirdPartyAppId for this
        // activity, and the WECHAT_MOBILE_APP category. Success reports onLoginStart, and failure
        // reports onThirdPartyError.
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("code", ticket);
        params.put("appid", ThirdPartyAppId.getAppId(view.getFragmentActivity()));
        params.put("thirdCategory", "WECHAT_MOBILE_APP");

        subscriptions.add(ThirdPartyManager.getProvider().sendSmsCode(params)
                .compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(epassportApiResponse
                                -> onWechatBindSuccess(epassportApiResponse),
                        throwable -> onWechatBindFail(throwable)));
    }

    private void onAccountBindSuccess(EPassportApiResponse epassportApiResponse) {
        view.onThirdPartySuccess();
    }

    private void onAccountBindFail(Throwable throwable) {
        view.onSwitchError(throwable);
    }

    private void onWechatBindSuccess(EPassportApiResponse epassportApiResponse) {
        view.onLoginStart();
    }

    private void onWechatBindFail(Throwable throwable) {
        view.onThirdPartyError(throwable);
    }

    /**
     * Both retries go back through requestMobileLogin with the original type, so a request retried
     * after verification or SSO still runs the matching binding on success.
     */
    private void retryAfterVerify(String type, Map<String, String> data) {
        requestMobileLogin(data, type);
    }
    private void retryAfterSso(String type, Map<String, String> data) {
        requestMobileLogin(data, type);
    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onDestroy() {
        // clear unsubscribes every pending request but leaves the composite usable, so a login can
        // be started again afterwards.
        subscriptions.clear();
    }
}
