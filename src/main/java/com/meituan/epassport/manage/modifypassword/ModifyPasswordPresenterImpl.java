/*
 * Sends the old and new passwords to the manager API and reports the outcome to a
 * ModifyPasswordView. The constructor reads the current login name and checks whether its history
 * entry holds a remembered password. After a successful change, that entry is rewritten with the
 * new password only in that case. Each request's subscription goes into a CompositeSubscription
 * that onDestroy unsubscribes, so callbacks stop once the view is torn down.
 */
package com.meituan.epassport.manage.modifypassword;

import android.text.TextUtils;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.network.model.NormalResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.base.rx.SelfSafeSubscriber;
import com.meituan.epassport.base.rx.SilentSubscriber;
import com.meituan.epassport.manage.network.IManagerApi;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;

import rx.Subscription;

public class ModifyPasswordPresenterImpl implements ModifyPasswordPresenter {
	private final ModifyPasswordView view;
	private final IManagerApi managerApi;
	private final String login;
	private final boolean needSavePassword;
	private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

	public ModifyPasswordPresenterImpl(ModifyPasswordView view) {
		// The default wiring uses the shared ManagerApiService; the two-argument constructor lets
		// a different IManagerApi be supplied.
		this(view, ManagerApiService.getInstance());
	}

	public ModifyPasswordPresenterImpl(ModifyPasswordView view, IManagerApi managerApi) {
		this.view = view;
		this.login = AuthDataStore.getLoginName();
		HistoryAccountInfo info = AuthDataStore.getHistoryAccountInfo(login);
		// A missing history entry and an empty stored password both count as no remembered
		// password.
		String lastPassword = info != null && !TextUtils.isEmpty(info.getPassword()) ? info.getPassword() : "";
		// Only a remembered password is updated after the change
		this.needSavePassword = !TextUtils.isEmpty(lastPassword);
		this.managerApi = managerApi;
	}

	@Override
	public void setLoadingVisible(boolean visible) {

	}

	@Override
	public void dismissLoading() {

	}

	@Override
	public void onDestroy() {
		// Unlike clear, unsubscribe also makes the composite unsubscribe anything added later. A
		// resetPassword call after onDestroy is therefore cancelled at once.
		this.subscriptions.unsubscribe();
	}

	@Override
	public void resetPassword(String oldPassword, final String newPassword) {
		HashMap<String, String> params = new HashMap<>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		// The network call runs on the io scheduler and results are delivered on the main thread.
		// showLoading runs at subscription time.
		Subscription subscription = managerApi.resetPassword(params)
				.compose(RxTransformer.errorMappingTransformer())
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.doOnSubscribe(view::showLoading)
				.subscribe(new SelfSafeSubscriber<>(new SilentSubscriber<EPassportApiResponse<NormalResponse>>() {
					@Override
					public void onNext(EPassportApiResponse<NormalResponse> model) {
						// Both outcome handlers hide loading first, so the progress indicator
						// never outlives the request.
						view.hideLoading();
						if (needSavePassword) {
							AuthDataStore.saveHistoryAccount(login, newPassword);
						}
						view.onModifySuccess();
					}

					@Override
					public void onError(Throwable e) {
						view.hideLoading();
						view.showError(e);
					}
				}));
		subscriptions.add(subscription);
	}
}
