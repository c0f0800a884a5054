/*
 * Lets a signed-in user change their password by entering the old and the new one. Input is
 * checked locally in checkInput and then passed to a ModifyPasswordPresenterImpl created in
 * onCreate. The presenter calls back showLoading, hideLoading, onModifySuccess or showError.
 * Optional tip texts arrive as intent extras in onCreate and are rendered in onViewCreated. The
 * forgot-password entry opens EPassportModifyForgotPasswordActivity with the same tips. Page views
 * and clicks are reported through StatTracker, tagged with the account id.
 */
package com.meituan.epassport.manage.modifypassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.error.ErrorDisplayException;
import com.meituan.epassport.base.error.ErrorHandler;
import com.meituan.epassport.base.network.model.NeedChangeModel;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.base.utils.ViewUtils;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.modifypassword.forgot.EPassportModifyForgotPasswordActivity;
import com.meituan.epassport.manage.plugins.ManagePlugins;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ModifyPasswordFragment extends ProgressFragment implements ModifyPasswordView {

	private ModifyPasswordPresenter presenter;
	private TextView oldPasswordInput;
	private TextView newPasswordInput;
	private Button submitButton;
	private SimpleActionBar actionBar;
	private TextView firstTipsView;
	private TextView secondTipsView;
	private String firstTips;
	private String secondTips;
	/**
	 * Business account id of the current account. It stays 0 until onViewCreated loads it, which
	 * happens before onStart reports the page view.
	 */
	private int accountId;

	/**
	 * Checks run in a fixed order: the old password is non-empty, the new password is non-empty,
	 * and AccountNameValidator accepts the new password. The first failure shows its own toast and
	 * returns false, so only one message appears per tap. For example, with both fields empty only
	 * the old-password message is shown.
	 */
	private boolean checkInput() {
		// 先判断旧的密码
		if (TextUtils.isEmpty(ViewUtils.getText(oldPasswordInput))) {
			showToast(ResourceUtils.getString(StringRes2.oldPasswordEmpty));
			return false;
		}
		// 再判断新密码
		if (TextUtils.isEmpty(ViewUtils.getText(newPasswordInput))) {
			showToast(ResourceUtils.getString(StringRes2.newPasswordEmpty));
			return false;
		}
		// 最后再判断新密码格式是否正确
		if (!AccountNameValidator.isValid(ViewUtils.getText(newPasswordInput))) {
			showToastRes(StringRes2.passwordInvalid);
			return false;
		}
		return true;
	}

	private void submitPassword() {
		// The request is started before the click is reported, and the click is only reported when
		// validation passed.
		if (checkInput()) {
			presenter.resetPassword(ViewUtils.getText(oldPasswordInput), ViewUtils.getText(newPasswordInput));
			HashMap<String, Object> val = new HashMap<>();
			HashMap<String, Object> labs = new HashMap<>();
			// Parameters are nested as custom → {accountId: id}, the same shape used by the other
			// reports in this class.
			labs.put("accountId", accountId);
			val.put("custom", labs);
			StatTracker.reportClickWithParams(
					"42226642",
					"c_merchant_307vt7a7",
					"b_merchant_lrakhn64_mc",
					val);
		}
	}

	public static ModifyPasswordFragment newInstance() {
		return new ModifyPasswordFragment();
	}

	@Override
	public void showError(Throwable e) {
		// Callbacks can arrive after the host activity is gone; returning early keeps the plugin
		// and toast from touching it.
		if (ActivityUtils.isActivityInvalid(getActivity())) {
			return;
		}
		ErrorDisplayException error = ErrorHandler.getInstance().handle(e);
		// A plugin that returns true takes over the error. Otherwise only errors flagged as custom
		// messages are toasted, and any other error shows nothing.
		if (ManagePlugins.getModifyPasswordPlugin().handleModifyError(getActivity(), error)) {
			return;
		}
		if (error != null && error.isCustomMessage()) {//业务异常
			showToast(error.getUserMessage());
		}
	}

	@Override
	public android.support.v4.app.FragmentActivity getFragmentActivity() {
		return getActivity();
	}

	@Override
	public void onModifySuccess() {
		if (ActivityUtils.isActivityInvalid(getActivity())) {
			return;
		}
		// When no plugin takes over, the default is to show the session-expired text and close the
		// activity.
		if (ManagePlugins.getModifyPasswordPlugin().handleModifySuccess(getActivity())) {
			return;
		}
		showToast(ResourceUtils.getString(StringRes2.sessionExpired));
		getActivity().finish();
	}

	@Override
	public void hideLoading() {
		showLoading(false);
	}

	@Override
	public void showLoading() {
		showLoading(true);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new ModifyPasswordPresenterImpl(this);
		// Without an intent both tips stay null; onViewCreated then keeps the layout's first tip
		// and hides the second.
		if (getActivity().getIntent() == null) {
			return;
		}
		String firstTipsIntent = getActivity().getIntent().getStringExtra("first_tips");
		String secondTipsIntent = getActivity().getIntent().getStringExtra("second_tips");
		// Empty extras are ignored, so a blank value never replaces an unset tip.
		if (!TextUtils.isEmpty(firstTipsIntent)) {
			firstTips = firstTipsIntent;
		}
		if (!TextUtils.isEmpty(secondTipsIntent)) {
			secondTips = secondTipsIntent;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.layoutModifyPassword, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		presenter.setLoadingVisible(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.dismissLoading();
	}

	@Override
	public void onStart() {
		super.onStart();
		HashMap<String, Object> val = new HashMap<>();
		HashMap<String, Object> labs = new HashMap<>();
		labs.put("accountId", accountId);
		val.put("custom", labs);
		StatTracker.reportPageStartWithParams(
				"42226642",
				"c_merchant_307vt7a7",
				val);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		accountId = EPassportSdkManager.getAccount().getBizAcctId();
		oldPasswordInput = view.findViewById(ViewIds.oldPasswordInput);
		newPasswordInput = view.findViewById(ViewIds.newPasswordInput);
		submitButton = view.findViewById(ViewIds.modifySubmitButton);
		// throttleFirst passes the first tap and drops further taps within one second, so a double
		// tap sends only one request.
		com.jakewharton.rxbinding.view.RxView.clicks(submitButton)
				.throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(v -> {
					onSubmitClick(v);
				});
		actionBar = view.findViewById(ViewIds.actionBar);
		actionBar.setupBackButton();
		firstTipsView = view.findViewById(ViewIds.firstTipsText);
		secondTipsView = view.findViewById(ViewIds.secondTipsText);
		// The first tip only overrides the layout text when present. The second tip view is hidden
		// unless a tip was supplied.
		if (!TextUtils.isEmpty(firstTips)) {
			firstTipsView.setText(firstTips);
		}
		if (TextUtils.isEmpty(secondTips)) {
			secondTipsView.setVisibility(View.GONE);
		} else {
			secondTipsView.setText(secondTips);
			secondTipsView.setVisibility(View.VISIBLE);
		}
		// The entry's visibility follows the theme config, but its click binding below is set up
		// either way.
		view.findViewById(ViewIds.forgotPasswordEntry).setVisibility(ThemeConfig.INSTANCE.isForgotPasswordVisible() ? View.VISIBLE : View.GONE);
		com.jakewharton.rxbinding.view.RxView.clicks(view.findViewById(ViewIds.forgotPasswordEntry)).throttleFirst(1, TimeUnit.SECONDS).subscribe(new rx.functions.Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				NeedChangeModel needChangeModel = AuthDataStore.buildTokenModel().getNeedChange();
				// Missing change-state data is treated the same as needing a bound mobile: the
				// user gets a toast instead of the forgot-password flow.
				if (needChangeModel == null || needChangeModel.isNeedBindMobile()) {
					showToast("请先绑定手机号后再操作哦");
				} else {
					startActivity(EPassportModifyForgotPasswordActivity.createIntent(getContext(), firstTips, secondTips));
				}
				// The click is reported whether or not the flow was opened.
				HashMap<String, Object> val = new HashMap<>();
				HashMap<String, Object> labs = new HashMap<>();
				labs.put("accountId", accountId);
				val.put("custom", labs);
				StatTracker.reportClickWithParams(
						"42226642",
						"c_merchant_307vt7a7",
						"b_merchant_pgcoiv4d_mc",
						val);
			}
		});

		// StateBinder ties the submit button's state to both password inputs.
		new StateBinder()
				.bind(oldPasswordInput)
				.bind(newPasswordInput)
				.bindView(submitButton);
	}

	private void onSubmitClick(Void v) {
		submitPassword();
	}
}
