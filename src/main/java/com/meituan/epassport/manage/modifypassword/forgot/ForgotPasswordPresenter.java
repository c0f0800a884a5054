/*
 * Presenter contract for setting a new password in the forgot-password flow.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.LoadingView;

public interface ForgotPasswordPresenter extends LoadingView {
	void resetPassword(int bizType, String ticket, String password);
}
