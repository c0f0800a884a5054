/*
 * Callbacks the forgot-password presenter uses to report success or an error.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.ui.LoadingHost;

public interface ForgotPasswordView extends LoadingHost {
	void showError(Throwable error);

	void onForgotSuccess();
}
