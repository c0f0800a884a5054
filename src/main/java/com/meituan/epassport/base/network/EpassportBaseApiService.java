/*
 * Singleton that implements IEpassportBaseApi by handing each call to a Retrofit-generated proxy
 * of the same interface and passing the returned Observable through RequestWrapper.wrap. Callers
 * get the instance from getInstance, subscribe to the Observable and pick their own schedulers.
 * The proxy is looked up from RetrofitServiceFactory on every call, so the NV-network switch in
 * that factory is applied each time a request is built.
 */
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.login.model.LogoutResult;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.MobileSwitchResponse;
import com.meituan.epassport.base.network.model.NoSecretDataModel;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.network.model.RefreshToken;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.base.utils.RequestWrapper;

import java.util.Map;

public class EpassportBaseApiService implements IEpassportBaseApi {

    /**
     * Volatile so that double-checked locking never hands another thread a reference to a partly
     * constructed instance.
     */
    private static volatile EpassportBaseApiService instance;

    private EpassportBaseApiService() {

    }

    /**
     * Looked up per call rather than kept in a field; getService returns the cached proxy but also
     * resets the shared call factory's NV-network flag.
     */
    private IEpassportBaseApi getRetrofitApi() {
        return RetrofitServiceFactory.getInstance().getService(IEpassportBaseApi.class);
    }

    /**
     * The first null check avoids taking the lock once the instance exists, and the second, inside
     * the lock, stops two racing threads from each building an instance.
     */
    public static EpassportBaseApiService getInstance() {

        if (instance == null) {
            synchronized (EpassportBaseApiService.class) {
                if (instance == null) {
                    instance = new EpassportBaseApiService();
                    // Runs only on first creation, so the SDK version is logged once per process.
                    LogUtils2.e(EpassportBaseApiService.class.getSimpleName(),
                            "sdk version name:7.17.6");
                }
            }
        }

        return instance;
    }

    @Override
    public rx.Observable<EPassportApiResponse<NormalResponse>> sendLoginSmsCode(Map<String, String> smsCodeParams) {
        return RequestWrapper.wrap(getRetrofitApi().sendLoginSmsCode(smsCodeParams));
    }

    @Override
    public rx.Observable<EPassportApiResponse<NormalResponse>> sendLoginVoiceCode(Map<String, String> smsCodeParams) {
        return RequestWrapper.wrap(getRetrofitApi().sendLoginVoiceCode(smsCodeParams));
    }

    @Override
    public rx.Observable<EPassportApiResponse<MobileSwitchResponse>> mobileLogin(Map<String, String> smsLoginParams) {
        return RequestWrapper.wrap(getRetrofitApi().mobileLogin(smsLoginParams));
    }

    @Override
    public rx.Observable<EPassportApiResponse<TokenBaseModel>> accountLogin(Map<String, String> accountLoginParams) {
        return RequestWrapper.wrap(getRetrofitApi().accountLogin(accountLoginParams));
    }

    @Override
    public rx.Observable<EPassportApiResponse<NormalResponse>> sendSignUpSmsCode(Map<String, String> smsSignUpParams) {
        return RequestWrapper.wrap(getRetrofitApi().sendSignUpSmsCode(smsSignUpParams));
    }

    @Override
    public rx.Observable<EPassportApiResponse<TokenBaseModel>> accountSignUp(Map<String, String> accountSignUpParams) {
        return RequestWrapper.wrap(getRetrofitApi().accountSignUp(accountSignUpParams));
    }

    @Override
    public rx.Observable<EPassportApiResponse<RefreshToken>> refreshToken(Map<String, String> params) {
        return RequestWrapper.wrap(getRetrofitApi().refreshToken(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<TokenBaseModel>> getBgSources(String token) {
        // The token goes out as the single form field "token", as the interface declares.
        return RequestWrapper.wrap(getRetrofitApi().getBgSources(token));
    }

    @Override
    public rx.Observable<EPassportApiResponse<LogoutResult>> logout(Map<String, String> params) {
        return RequestWrapper.wrap(getRetrofitApi().logout(params));
    }

    @Override
    public rx.Observable<EPassportApiResponse<NoSecretDataModel>> noSecretLoginAccountInfo(String accessToken) {
        // Unlike most calls here, this takes a raw access token, which the interface sends as the
        // "accessToken" field.
        return RequestWrapper.wrap(getRetrofitApi().noSecretLoginAccountInfo(accessToken));
    }
}
