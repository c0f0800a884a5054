package com.meituan.epassport.manage.customerv2.verification.phone;

import com.meituan.epassport.base.YodaVerifier;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * All requests are held in compositeSubscription. Each path that passes showLoading into the chain
 * calls hideLoading on both success and error, so the loading state stays balanced.
 */
public class PhoneVerificationPresenter implements VerificationRequester {
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();
    private PhoneVerificationView view;

    public PhoneVerificationPresenter(PhoneVerificationView phoneVerificationView) {
        this.view = phoneVerificationView;
    }

    // On a send failure, lets the error handler decide whether to retry the request with the same params.
    private rx.Observable retrySendAfterError(final Map<String, String> map, Throwable th) {
        // Loading is hidden before the retry decision. A retry goes through requestSmsCode again,
        // which shows loading again.
        this.view.hideLoading();
        PhoneVerificationView phoneVerificationView = this.view;
        return YodaVerifier.handleRequestError(phoneVerificationView.getFragmentManager2(), th, map, params -> requestSmsCode(params));
    }

    private void requestSmsCode(Map<String, String> map) {
        // Errors are passed to retrySendAfterError along with the original map, so a retry repeats
        // exactly the same SMS request.
        this.compositeSubscription.add(ManagerApiService.getInstance().sendCustomerSmsCode(map).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this.view::showLoading).onErrorResumeNext(th -> retrySendAfterError(map, th)).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                PhoneVerificationPresenter.this.view.hideLoading();
                // The countdown starts only after the server has accepted the send, not when the
                // button is clicked.
                PhoneVerificationPresenter.this.view.onSmsCodeSent();
            }

            @Override
            public void onError(Throwable th) {
                PhoneVerificationPresenter.this.view.hideLoading();
                // Send failures go to showError2, which only shows a toast. The code 2002 step
                // change in showError never applies to SMS sending.
                PhoneVerificationPresenter.this.view.showError2(th);
            }
        })));
    }

    @Override
    public void sendSmsCode(String str, String str2, int i, String str3) {
        HashMap hashMap = new HashMap();
        hashMap.put("accountId", str);
        hashMap.put("findCategory", str2);
        // The dial code is sent as text, e.g. 86 becomes "86".
        hashMap.put("interCode", String.valueOf(i));
        hashMap.put("mobile", str3);
        requestSmsCode(hashMap);
    }

    @Override
    public void submitIdentityVerification(String str, String str2, String str3, String str4) {
        HashMap hashMap = new HashMap();
        hashMap.put("accountId", str);
        hashMap.put("findCategory", str2);
        hashMap.put("personName", str3);
        hashMap.put("personIDNumber", str4);
        // Success only hides loading. The next step is reached through showError when the server
        // answers with code 2002.
        this.compositeSubscription.add(ManagerApiService.getInstance().submitVerifiyInfo(hashMap).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this.view::showLoading).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                PhoneVerificationPresenter.this.view.hideLoading();
            }

            @Override
            public void onError(Throwable th) {
                PhoneVerificationPresenter.this.view.hideLoading();
                PhoneVerificationPresenter.this.view.showError(th);
            }
        })));
    }

    @Override
    public void submitLegalPersonVerification(String str, String str2, String str3, int i, String str4, String str5, String str6) {
        // This uses the same endpoint as submitIdentityVerification. It adds the SMS code and the
        // legal-person mobile and dial code, and renames the name and ID fields.
        HashMap hashMap = new HashMap();
        hashMap.put("accountId", str);
        hashMap.put("findCategory", str2);
        hashMap.put("smsCode", str3);
        hashMap.put("legalPersonInterCode", String.valueOf(i));
        hashMap.put("legalPersonMobile", str4);
        hashMap.put("legalPersonName", str5);
        hashMap.put("legalPersonIDNumber", str6);
        this.compositeSubscription.add(ManagerApiService.getInstance().submitVerifiyInfo(hashMap).compose(RxTransformer.errorMappingTransformer()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(this.view::showLoading).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
            @Override
            public void onNext(EPassportApiResponse<NormalResponse> ePassportApiResponse) {
                PhoneVerificationPresenter.this.view.hideLoading();
            }

            @Override
            public void onError(Throwable th) {
                PhoneVerificationPresenter.this.view.hideLoading();
                PhoneVerificationPresenter.this.view.showError(th);
            }
        })));
    }
}
