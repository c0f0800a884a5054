package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.EPassportHolder;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.network.ManagerApiService;

import java.util.HashMap;

import rx.k;

/**
 * Sends the forgot-flow reset request. The login comes from the SDK.
 */
public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter {

	private final rx.subscriptions.b subscriptions = new rx.subscriptions.b();

	private final ForgotPasswordView view;

	public ForgotPasswordPresenterImpl(ForgotPasswordView view) {
		this.view = view;
	}

	/**
	 * In both the success and error paths, loading is hidden before the view callback.
	 */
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
		// The SMS code is read through the view's activity, so the view must still be attached
		// when this runs.
		params.put("smsCode", EPassportModifyForgotPasswordActivity.getSmsCode(view.getFragmentManager2()));
		params.put("password", password);
		k subscription = ManagerApiService.getInstance().findPasswordResetPassword(params)
				.h(RxTransformer.errorMappingTransformer())
				.g0(rx.schedulers.a.e())
				.M(rx.android.schedulers.a.c())
				.p(view::showLoading)
				.e0(this::onResetSuccess, this::onResetError);
		subscriptions.a(subscription);
	}

	@Override
	public void onDestroy() {
		subscriptions.b();
	}
}
