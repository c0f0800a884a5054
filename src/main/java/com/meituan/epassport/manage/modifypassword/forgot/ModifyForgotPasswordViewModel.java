/*
 * Holds the forgot-password flow's biz type, SMS code and login name for one activity. As a
 * ViewModel, it outlives configuration changes, so the values survive rotation.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import android.arch.lifecycle.ViewModel;

public class ModifyForgotPasswordViewModel extends ViewModel {

	private int bizType;

	private String smsCode;

	private String loginName;

	public int getBizType() {
		return bizType;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setBizType(int bizType) {
		this.bizType = bizType;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
}
