/*
 * Presenter contract for changing a password from the old and new values.
 */
package com.meituan.epassport.manage.modifypassword;

import com.meituan.epassport.base.LoadingView;

public interface ModifyPasswordPresenter extends LoadingView {
	void resetPassword(String oldPassword, String newPassword);
}
