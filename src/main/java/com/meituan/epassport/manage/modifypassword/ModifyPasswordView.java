/*
 * Callbacks the change-password presenter uses to report success or an error.
 */
package com.meituan.epassport.manage.modifypassword;

import com.meituan.epassport.base.ui.LoadingHost;

public interface ModifyPasswordView extends LoadingHost {
	void onModifySuccess();

	void showError(Throwable error);
}
