/*
 * Fetches the bgSources of the biz account for the current SDK token and hands them to a callback.
 * The request runs on the IO scheduler and reports on the Android main thread. onNext passes the
 * bgSources list to onSuccess, and onError passes the throwable to onFailure.
 */
package com.meituan.epassport.base.network;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;

public class BgSourcesRequest {

    public static void requestBgSources(@NonNull final BgSourcesCallback callback) {
        // The token is read once, when the request is built, so a token saved after this call is
        // not used by it.
        EpassportBaseApiService.getInstance()
                .getBgSources(EPassportSdkManager.getToken())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<TokenBaseModel>>() {
                    @Override
                    public void onNext(EPassportApiResponse<TokenBaseModel> response) {
                        callback.onSuccess(response.getData().getBizAcct().getBgSources());
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e);
                    }
                }));
    }
}
