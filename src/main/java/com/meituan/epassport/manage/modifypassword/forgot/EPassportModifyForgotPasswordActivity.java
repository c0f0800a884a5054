/*
 * Runs the forgot-password flow as a two-step wizard in one container: ForgotPasswordFragment
 * first, then ResetPasswordFragment. The fragments move forward by calling onRetry and close the
 * activity by calling onClose, both through the ViewLifecycle interface. The static getters and
 * setters share biz type, login name and SMS code between the steps. They store these values in an
 * activity-scoped ModifyForgotPasswordViewModel, which survives configuration changes.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.ViewLifecycle;
import com.meituan.epassport.manage.LayoutIds;
import com.meituan.epassport.manage.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class EPassportModifyForgotPasswordActivity extends android.support.v7.app.AppCompatActivity implements ViewLifecycle {
	private List<Fragment> fragments = new ArrayList<>();
	private int currentStep;

	/**
	 * Tip texts travel as extras, and ResetPasswordFragment reads them back under the same keys.
	 */
	public static Intent createIntent(Context context, String firstTips, String secondTips) {
		Intent intent = new Intent(context, EPassportModifyForgotPasswordActivity.class);
		intent.putExtra("first_tips", firstTips);
		intent.putExtra("second_tips", secondTips);
		return intent;
	}

	/**
	 * ViewModelProviders.of returns the same view model for the same activity, so a value set by
	 * one step is visible to the other.
	 */
	public static int getBizType(FragmentActivity activity) {
		return ViewModelProviders.of(activity).get(ModifyForgotPasswordViewModel.class).getBizType();
	}

	/**
	 * The value comes from the view model's loginName field, which setTicket also writes.
	 */
	public static String getTicket(FragmentActivity activity) {
		return ViewModelProviders.of(activity).get(ModifyForgotPasswordViewModel.class).getLoginName();
	}

	public static String getSmsCode(FragmentActivity activity) {
		return ViewModelProviders.of(activity).get(ModifyForgotPasswordViewModel.class).getSmsCode();
	}

	public static void setBizType(FragmentActivity activity, int bizType) {
		ViewModelProviders.of(activity)
				.get(ModifyForgotPasswordViewModel.class)
				.setBizType(bizType);
	}

	public static void setTicket(FragmentActivity activity, String ticket) {
		ViewModelProviders.of(activity)
				.get(ModifyForgotPasswordViewModel.class)
				.setLoginName(ticket);
	}

	public static void setSmsCode(FragmentActivity activity, String smsCode) {
		ViewModelProviders.of(activity).get(ModifyForgotPasswordViewModel.class).setSmsCode(smsCode);
	}

	private void setupFragments() {
		fragments.add(new ForgotPasswordFragment());
		fragments.add(new ResetPasswordFragment());
		// Step 0 is shown first; onRetry advances through the list.
		currentStep = 0;
		// Step 0 is added only if the container is empty; after recreation the fragment manager
		// has already restored the fragment that was on screen.
		if (getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer) == null) {
			getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, fragments.get(currentStep)).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated activity knows which step is on screen.
		outState.putInt("current_step", currentStep);
	}

	@Override
	public void onClose() {
		this.finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(1);
		setContentView(LayoutIds.layoutPasswordContainer);
		setupFragments();
		// This runs after setupFragments has reset currentStep to 0 and replaces it with the saved
		// step.
		if (savedInstanceState != null) {
			currentStep = savedInstanceState.getInt("current_step", 0);
		}
	}

	@Override
	public void onRetry() {
		// Advances by one step. From the last step the index passes the end of the list and
		// nothing is replaced; with two fragments, for example, step 1 becomes 2 and the container
		// is left as it is.
		currentStep++;
		if (currentStep < fragments.size()) {
			getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, fragments.get(currentStep)).commitAllowingStateLoss();
		}
	}
}
