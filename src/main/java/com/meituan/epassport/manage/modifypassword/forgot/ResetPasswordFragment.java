/*
 * Second wizard step: the user enters and confirms a new password, which
 * ForgotPasswordPresenterImpl submits. onAttach keeps the host activity as a ViewLifecycle and
 * reads the tip extras from its intent; onViewCreated then builds the step indicator, tips and
 * submit button. On success, unless a plugin takes over, the SDK logs out and the host closes once
 * logout succeeds. Errors go to a plugin first, and otherwise only ServerException messages are
 * shown.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.ProgressFragment;
import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.base.network.LogoutCallback;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.staterx.StateBinder;
import com.meituan.epassport.base.theme.ThemeConfig;
import com.meituan.epassport.base.track.StatTracker;
import com.meituan.epassport.base.ui.PrettyPasswordInputText;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.ActivityUtils;
import com.meituan.epassport.base.utils.AccountNameValidator;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.StepView;
import com.meituan.epassport.manage.StringRes2;
import com.meituan.epassport.manage.ViewIds;
import com.meituan.epassport.manage.plugins.ManagePlugins;

import java.util.HashMap;

public class ResetPasswordFragment extends ProgressFragment implements ForgotPasswordView {
	private PrettyPasswordInputText newPasswordInput;
	private PrettyPasswordInputText confirmPasswordInput;
	private Button submitButton;
	private ViewLifecycle host;
	private ForgotPasswordPresenter presenter;
	private String firstTips;
	private String secondTips;

	/**
	 * Sets up two labelled steps with position 1 marked, so this fragment shows as the second of
	 * two. getStepText returns null for any position past the labels.
	 */
	private void setupStepView(StepView view) {
		view.setAdapter(new StepView.StepAdapter() {
			String[] labels = new String[]{"验证手机号", "修改密码"};

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public String getStepText(int position) {
				return position < labels.length ? labels[position] : null;
			}
		});
		view.setStepPosition(1);
	}

	/**
	 * The format is checked first, then the match with the confirmation. For example, a valid
	 * password with a different confirmation shows the mismatch toast and sends nothing. The click
	 * is reported only after a request has been started.
	 */
	private void onSubmitClick(View view) {
		if (!AccountNameValidator.isValid(newPasswordInput.getText().toString())) {
			showToastRes(StringRes2.passwordInvalid);
			return;
		}
		if (!TextUtils.equals(newPasswordInput.getText().toString(), confirmPasswordInput.getText().toString())) {
			showToast("确认密码与密码不一致");
			return;
		}
		resetPassword();

		HashMap<String, Object> val = new HashMap<>();
		HashMap<String, Object> labs = new HashMap<>();
		labs.put("accountId", EPassportSdkManager.getAccount().getBizAcctId());
		val.put("custom", labs);
		StatTracker.reportClickWithParams(
				"42229325",
				"c_merchant_6opqtz8l",
				"b_merchant_yhgozvjx_mc",
				val);
	}

	private void readArguments() {
		// Reads the intent that createIntent built; any missing extra leaves that tip null.
		Intent intent = getActivity().getIntent();
		firstTips = intent.getStringExtra("first_tips");
		secondTips = intent.getStringExtra("second_tips");
	}

	private void resetPassword() {
		// Takes biz type and the stored login name from the activity's view model, together with
		// the typed password.
		presenter.resetPassword(
				EPassportModifyForgotPasswordActivity.getBizType(getActivity()),
				EPassportModifyForgotPasswordActivity.getTicket(getActivity()),
				newPasswordInput.getText().toString()
		);
	}

	@Override
	public void showError(Throwable e) {
		// Callbacks can arrive after the activity is gone; returning early keeps the plugin and
		// toast from touching it.
		if (ActivityUtils.isActivityInvalid(getActivity())) {
			return;
		}
		// If the plugin returns true it takes over the error; otherwise only ServerException messages
		// are shown.
		if (ManagePlugins.getFindPasswordPlugin().handleFindPasswordError(getActivity(), e)) {
			return;
		}
		if (e instanceof ServerException) {
			showToast(((ServerException) e).getErrorMessage());
		}
	}

	@Override
	public android.support.v4.app.FragmentActivity getFragmentActivity() {
		return getActivity();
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
	public void onForgotSuccess() {
		if (ActivityUtils.isActivityInvalid(getActivity())) {
			return;
		}
		if (ManagePlugins.getFindPasswordPlugin().handleFindPasswordSuccess(getActivity())) {
			return;
		}
		// Without a ViewLifecycle host, nothing happens after success. With one, the host closes
		// only when logout reports success, and a failed logout leaves the screen open.
		if (host != null) {
			EPassportSdkManager.logout(this.getContext(), new LogoutCallback() {
				@Override
				public void onSuccess() {
					showToast("修改成功，该账号已强制登出");
					host.onClose();
				}

				@Override
				public void onFailure(String error) {

				}
			});
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a ViewLifecycle host is kept, which EPassportModifyForgotPasswordActivity is; any
		// other host leaves the field null.
		if (context instanceof ViewLifecycle) {
			host = (ViewLifecycle) context;
		}
		// onAttach runs before onViewCreated, so the tips are ready when the views are filled.
		readArguments();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new ForgotPasswordPresenterImpl(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.layoutResetPassword, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupStepView((StepView) view.findViewById(ViewIds.stepView));
		newPasswordInput = view.findViewById(ViewIds.resetPasswordInput);
		confirmPasswordInput = view.findViewById(ViewIds.confirmPasswordInput);
		submitButton = view.findViewById(ViewIds.resetSubmitButton);
		submitButton.setBackgroundResource(ThemeConfig.INSTANCE.getButtonBackground());
		submitButton.setOnClickListener(view1 -> onSubmitClick(view1));
		// The button starts disabled; StateBinder below then ties its state to the two inputs.
		submitButton.setEnabled(false);
		((SimpleActionBar) view.findViewById(ViewIds.actionBar)).setupBackButton();
		// The layout's own tip text stays when no extra was given.
		if (!TextUtils.isEmpty(firstTips)) {
			((TextView) view.findViewById(ViewIds.firstTipsText)).setText(firstTips);
		}
		if (!TextUtils.isEmpty(secondTips)) {
			((TextView) view.findViewById(ViewIds.secondTipsText)).setText(secondTips);
		}
		new StateBinder()
				.bind(newPasswordInput)
				.bind(confirmPasswordInput)
				.bindView(submitButton);
	}
}
