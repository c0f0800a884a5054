/*
 * Submits the new password for the forgot-password flow and reports the result to a
 * ForgotPasswordView. The request carries the SDK login, the configured part type, the SMS code
 * stored in the activity's view model and the new password. On both success and failure, loading
 * is hidden before the view is notified. Subscriptions are kept in a CompositeSubscription that
 * onDestroy clears.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;

import rx.Subscription;

public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter {

	private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

	private final ForgotPasswordView view;

	public ForgotPasswordPresenterImpl(ForgotPasswordView view) {
		this.view = view;
	}

	private void onResetSuccess(EPassportApiResponse response) {
		view.hideLoading();
		view.onForgotSuccess();
	}

	private void onResetError(Throwable error) {
		view.hideLoading();
		view.showError(error);
	}

	@Override
	public void resetPassword(int bizType, String ticket, String password) {
		HashMap<String, String> params = new HashMap<>();
		params.put("login", EPassportSdkManager.getLogin());
		params.put("partType", "" + EPassportHolder.INSTANCE.getConfig().getPartType());
		params.put("partKey", "0");
		// The SMS code is read at submit time from the activity-scoped view model, so an earlier
		// step must already have stored it via setSmsCode.
		params.put("smsCode", EPassportModifyForgotPasswordActivity.getSmsCode(view.getFragmentActivity()));
		params.put("password", password);
		Subscription subscription = ManagerApiService.getInstance().findPasswordResetPassword(params)
				.compose(RxTransformer.errorMappingTransformer())
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.doOnSubscribe(view::showLoading)
				.subscribe(this::onResetSuccess, this::onResetError);
		subscriptions.add(subscription);
	}

	@Override
	public void onDestroy() {
		// clear unsubscribes the current requests but leaves the composite usable for later ones.
		subscriptions.clear();
	}

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void dismissLoading() {
    }
}
