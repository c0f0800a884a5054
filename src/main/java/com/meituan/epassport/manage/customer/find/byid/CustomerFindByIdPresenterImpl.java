/*
 * Drives the find-by-identity screen on top of the base request-code and risk-check flow.
 * startRiskControl loads the qualification types for a bottom picker. submitCustomerInfo looks up
 * accounts by customer type, code, name and qualification type, and shows a toast when none match.
 * submitAccountSelection sends the chosen account with its request and response codes and a
 * reset-password flag. Every request runs on the io scheduler, reports on the main thread and is
 * added to the inherited subscriptions.
 */
package com.meituan.epassport.manage.customer.find.byid;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.find.CustomerFindPresenterImpl;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.model.QualificationTypesInfo;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class CustomerFindByIdPresenterImpl extends CustomerFindPresenterImpl implements FindByIdPresenter {

    /**
     * Holds the view as FindByIdView, so the picker, account-list and submit callbacks are
     * reachable.
     */
    private FindByIdView view4;
    
    public CustomerFindByIdPresenterImpl(FindByIdView view) {
        super(view);
        this.view4 = view;
    }


    @Override
    public void submitAccountSelection(String accountId, String requestCode, String responseCode, int customerType, boolean status) {
        // Values are Objects because resetPassword travels as a Boolean while customerType is sent
        // as text; for example, 2 becomes "2".
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("requestCode", requestCode);
        params.put("responseCode", responseCode);
        params.put("customerType", String.valueOf(customerType));
        params.put("resetPassword", status);
        subscriptions.add(ManagerApiService.getInstance().infoSubmit(params).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(view4::showLoading)
                .subscribe(this::onSubmitSuccess, this::onSubmitError));
    }

    /**
     * The response body is ignored; any successful emission counts as a completed submit.
     */
    private void onSubmitSuccess(EPassportApiResponse<?> response) {
        view4.hideLoading();
        view4.onSubmitSuccess();
    }

    private void onSubmitError(Throwable throwable) {
        view4.hideLoading();
        view4.onSubmitError(throwable);
    }

    @Override
    public void startRiskControl() {
        // Sent with no parameters and no loading indicator.
        Map<String, String> params = new HashMap<>();
        subscriptions.add(ManagerApiService.getInstance().getQualificationTypes(params).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<QualificationTypesInfo>>() {
                    @Override
                    public void onNext(EPassportApiResponse<QualificationTypesInfo> response) {
                        // A null response, null data, or a null or empty type list returns
                        // silently, so no picker appears.
                        if (response == null || response.getData() == null || response.getData().getQualificationTypes() == null || response.getData().getQualificationTypes().size() == 0) { return; }
                        view4.showBottomPicker(response.getData().getQualificationTypes());
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        view4.showErrorMessage(throwable);
                    }
                })));
    }

    /**
     * mode is sent as customerType, and the same value picks which toast appears when no account
     * matches.
     */
    @Override
    public void submitCustomerInfo(final int mode, final String no, final String name, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("customerType",String.valueOf(mode));
        params.put("customerCode",no);
        params.put("customerName",name);
        params.put("qualificationType",type);
        
        // The chain is built first and subscribed on the next statement; showLoading fires only at
        // subscription.
        rx.Observable<EPassportApiResponse<CustomerAccountInfo>> discoverCustomerObservable =   ManagerApiService.getInstance().getCustomerAcctInfos(params).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(view4::showLoading);
        subscriptions.add(discoverCustomerObservable.subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<CustomerAccountInfo>>() {
                    @Override
                    public void onNext(EPassportApiResponse<CustomerAccountInfo> response) {
                        view4.hideLoading();
                        // An empty or missing account list is handled as a lookup miss: mode 2
                        // gets one toast, and every other mode gets the other.
                        if (response == null || response.getData() == null || response.getData().getCustomerAcctInfos() == null || response.getData().getCustomerAcctInfos().size() == 0) {
                            ToastUtils.show(view4.getFragmentActivity(), (mode == 2) ? "资质编号错误" : "姓名-身份证号关联账号不存在");
                            return;
                        }
                        view4.onAccountsLoaded(response.getData().getCustomerAcctInfos());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Loading is hidden on failure as well, then the error goes to the view.
                        view4.hideLoading();
                        view4.onAccountLoadFailed(throwable);
                    }
                })));
    }
}
