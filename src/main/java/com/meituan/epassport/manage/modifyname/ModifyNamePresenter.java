/*
 * Sends the new contact name to the server and, on success, stores it locally before telling the
 * view. The request subscribes on the io scheduler and reports on the Android main thread.
 * hideLoading is called at the start and showLoading on either outcome. The subscription is kept
 * in a CompositeSubscription that onDestroy clears.
 */
package com.meituan.epassport.manage.modifyname;

import com.meituan.epassport.base.LoadingView;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.IManagerApi;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class ModifyNamePresenter implements LoadingView {

    private final ModifyNameView view;
    private final IManagerApi api;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ModifyNamePresenter(ModifyNameView view) {
        this(view, ManagerApiService.getInstance());
    }

    public ModifyNamePresenter(ModifyNameView view, IManagerApi api) {
        this.view = view;
        this.api = api;
    }

    public void updateContactName(final String name) {
        final Map<String, String> params = new HashMap<>();
        params.put("name", name);
        view.hideLoading();
        subscriptions.add(
                api.modifyName(params)
                        .compose(RxTransformer.errorMappingTransformer())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
                            @Override
                            public void onNext(EPassportApiResponse<NormalResponse> response) {
                                // The name is stored only in onNext, on the main thread, before
                                // onModifySuccess runs, so a failed request leaves the stored name
                                // unchanged.
                                view.showLoading();
                                // 保存名字
                                AuthDataStore.saveName(name);
                                view.onModifySuccess();
                            }

                            @Override
                            public void onError(Throwable cause) {
                                view.showLoading();
                                view.showError(cause);
                            }
                        })));
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes the pending requests but, unlike unsubscribe, leaves the composite
        // open for new ones.
        subscriptions.clear();
    }

    @Override
    public void setLoadingVisible(boolean hidden) {
    }

}
