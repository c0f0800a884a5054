/*
 * Fetches one page of login logs through IManagerApi and passes it to a DeviceLogView. Each
 * request shows loading first and runs on the io scheduler with errors mapped by RxTransformer.
 * Results are observed on the main thread, where loading is hidden before data or the error goes
 * to the view. Subscriptions collect in one composite, and onDestroy clears it so callbacks stop
 * once the owner is gone.
 */
package com.meituan.epassport.manage.device.presenter;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.device.contract.DeviceLogView;
import com.meituan.epassport.manage.device.model.DeviceLogInfo;
import com.meituan.epassport.manage.network.IManagerApi;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

public class DeviceLogPresenter implements LoadingView {


    /**
     * Each request's subscription is added here, so onDestroy can unsubscribe all of them with a
     * single clear.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private final DeviceLogView contractView;
    private final IManagerApi api;

    public DeviceLogPresenter(DeviceLogView contractView) {
        this(contractView, ManagerApiService.getInstance());
    }

    /**
     * Accepts any IManagerApi. The one-argument constructor passes the shared ManagerApiService
     * instance.
     */
    public DeviceLogPresenter(DeviceLogView contractView, IManagerApi api) {
        this.contractView = contractView;
        this.api = api;
    }

    /**
     * loginTimestamp acts as the page cursor. The fragment sends 0 for the first page and the
     * timestamp of the last loaded entry for later pages.
     */
    public void loadLoginLogs(String accessToken, long loginTimestamp, int pageSize) {
        Map<String,Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("loginTimestamp", loginTimestamp);
        params.put("pageSize", pageSize);
        contractView.showLoading();
        subscriptions.add(api.getLoginLog(params).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<DeviceLogInfo>>() {

                    @Override
                    public void onNext(EPassportApiResponse<DeviceLogInfo> deviceLogInfoEPassportApiResponse) {
                        contractView.hideLoading();
                        // A response with null data hides loading but calls neither showLogs nor
                        // showError, so the view gets no result for it.
                        if (deviceLogInfoEPassportApiResponse.getData() != null) {
                            contractView.showLogs(deviceLogInfoEPassportApiResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        contractView.hideLoading();
                        contractView.showError(throwable);
                    }
                })));


    }

    /**
     * Does nothing; loading is shown and hidden through contractView.
     */
    @Override
    public void dismissLoading() {

    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    /**
     * Does nothing; loading visibility is not tracked here.
     */
    @Override
    public void setLoadingVisible(boolean isVisibleToUser) {

    }
}
