package com.meituan.epassport.manage.customer.operator;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.model.LegalPersonInfo;
import com.meituan.epassport.manage.customer.model.LegalPersonResultInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request's subscription is added to one holder, and onDestroy calls b() on it once the view
 * is gone.
 */
public class LegalPersonPresenterImpl implements LegalPersonPresenter {

    private final rx.subscriptions.b subscriptions = new rx.subscriptions.b();

    private LegalPersonView view;

    public LegalPersonPresenterImpl(LegalPersonView view) {
        this.view = view;
    }

    /**
     * A successful submit moves the flow to the checking step.
     */
    private void onSubmitSuccess(EPassportApiResponse response) {
        view.showLoading();
        view.navigateToChecking();
    }

    private void onSubmitError(Throwable throwable) {
        view.showLoading();
        view.onNetworkError(throwable);
    }


    @Override
    public void submitInfo(String accountId,
                           String requestCode,
                           String responseCode,
                           int customerType,
                           boolean needResetPwd) {

        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("requestCode", requestCode);
        params.put("responseCode", responseCode);
        // customerType is sent as a string, while resetPassword stays a boolean.
        params.put("customerType", String.valueOf(customerType));
        params.put("resetPassword", needResetPwd);
        rx.k subscription = ManagerApiService.getInstance().infoSubmit(params)
                .h(RxTransformer.errorMappingTransformer())
                .g0(rx.schedulers.a.e())
                .M(rx.android.schedulers.a.c())
                .p(() -> view.hideLoading())
                .e0(response -> onSubmitSuccess(response), throwable -> onSubmitError(throwable));
        subscriptions.a(subscription);

    }

    @Override
    public void getLegalPersonInfo(String requestCode) {
        rx.k subscription = ManagerApiService.getInstance().getLegalPersonInfo(requestCode)
                .h(RxTransformer.errorMappingTransformer())
                .g0(rx.schedulers.a.e())
                .M(rx.android.schedulers.a.c())
                .p(() -> view.hideLoading())
                .b0(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<LegalPersonInfo>>() {
                    @Override
                    public void onNext(EPassportApiResponse<LegalPersonInfo> response) {
                        // Every result and error callback calls showLoading first, pairing with
                        // the hideLoading in the chain.
                        view.showLoading();
                        // A null response or payload never reaches showLegalPersonInfo, so the
                        // name views stay hidden.
                        if (response != null && response.getData() != null) {
                            view.showLegalPersonInfo(response.getData());
                        } else {
                            ToastUtils.showToast(view.getFragmentManager2(), "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        // The view hides the name fields and goes back on this error.
                        view.onLoadError(e);
                    }
                }));
        subscriptions.a(subscription);
    }


    @Override
    public void onDestroy() {
        subscriptions.b();
    }

    @Override
    public void verifyLegalPersonInfo2(String requestCode, String name, String identityId, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestCode", requestCode);
        params.put("name", name);
        params.put("identityId", identityId);
        params.put("phone", phone);

        rx.k subscription = ManagerApiService.getInstance().verifyLegalPersonInfo(params)
                .h(RxTransformer.errorMappingTransformer())
                .g0(rx.schedulers.a.e())
                .M(rx.android.schedulers.a.c())
                .p(() -> view.hideLoading())
                .b0(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<LegalPersonResultInfo>>() {
                    @Override
                    public void onNext(EPassportApiResponse<LegalPersonResultInfo> response) {
                        view.showLoading();
                        // Without data, onVerifySuccess is not called, so the view's verified flag
                        // keeps whatever value it had before.
                        if (response != null && response.getData() != null) {
                            view.onVerifySuccess(response.getData());
                        } else {
                            ToastUtils.showToast(view.getFragmentManager2(), "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showLoading();
                        view.onVerifyError(e);
                    }
                }));
        subscriptions.a(subscription);
    }
}
