/*
 * Loads the list of devices signed in to the account, and asks the server to sign out one device
 * by uuid. Both requests follow the same path. Loading is shown first, the call runs on the io
 * scheduler with errors mapped by RxTransformer, and the result arrives on the main thread. There
 * loading is hidden before the matching success or error callback runs. Both subscriptions go into
 * one composite, and onDestroy clears it so no callback reaches a destroyed view.
 */
package com.meituan.epassport.manage.device.presenter;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.device.contract.DeviceManageView;
import com.meituan.epassport.manage.device.model.DeviceManageInfo;
import com.meituan.epassport.manage.network.IManagerApi;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

public class DeviceManagePresenter implements LoadingView {


    /**
     * Holds the subscriptions from both loadDevices and logoutDevice, so one clear cancels any
     * request still running.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private final DeviceManageView contractView;
    private final IManagerApi api;

    public DeviceManagePresenter(DeviceManageView contractView) {
        this(contractView, ManagerApiService.getInstance());
    }

    public DeviceManagePresenter(DeviceManageView contractView, IManagerApi api) {
        this.contractView = contractView;
        this.api = api;
    }

    /**
     * Sends the same parameter keys as the login-log request, with loginTimestamp and pageSize as
     * paging inputs.
     */
    public void loadDevices(String accessToken, long loginTimestamp, int pageSize) {
        Map<String,Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("loginTimestamp", loginTimestamp);
        params.put("pageSize", pageSize);
        contractView.showLoading();

        subscriptions.add(api.getLoginDevice(params).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<DeviceManageInfo>>() {

                    @Override
                    public void onNext(EPassportApiResponse<DeviceManageInfo> deviceManageInfoEPassportApiResponse) {
                        contractView.hideLoading();
                        // Null data hides loading without calling either callback, so the view is
                        // left as it was.
                        if (deviceManageInfoEPassportApiResponse.getData() != null) {
                            contractView.showDevices(deviceManageInfoEPassportApiResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        contractView.hideLoading();
                        contractView.showDeviceError(throwable);
                    }
                })));
    }

    public void logoutDevice(String accessToken, String uuid) {
        // This request's parameter map holds only String values, unlike the device-list map of
        // Objects.
        Map<String,String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("accessToken", accessToken);
        contractView.showLoading();

        subscriptions.add(api.logoutByDevice(params).compose(RxTransformer.errorMappingTransformer())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {

                    @Override
                    public void onNext(EPassportApiResponse<NormalResponse> response) {
                        contractView.hideLoading();
                        contractView.onLogoutSuccess();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        contractView.hideLoading();
                        contractView.showLogoutError(throwable);
                    }
                })));
    }


    /**
     * Does nothing; loading goes through contractView.
     */
    @Override
    public void dismissLoading() {

    }

    @Override
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    public void setLoadingVisible(boolean isVisibleToUser) {

    }

}
