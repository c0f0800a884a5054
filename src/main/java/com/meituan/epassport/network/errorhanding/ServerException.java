/*
 * Carries a server error code and message as an unchecked exception, plus a masked mobile and
 * captcha token that can be set after construction. getErrorMsg and toastError both fall back to
 * the raw message but swap in a fixed text for code 1001 in ERP mode, under different conditions.
 */
package com.meituan.epassport.network.errorhanding;

import android.content.Context;

import com.meituan.epassport.R;
import com.meituan.epassport.utils.ToastUtils;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.theme.ThemeConfig;

public class ServerException extends RuntimeException {

  public int code;

  public String message;

  private String maskMobile;

  private String mCaptchaToken;

  public ServerException(int code, String msg) {
    this.code = code;
    this.message = msg;
  }

  public String getMaskMobile() {
    return maskMobile;
  }

  public void setMaskMobile(String maskMobile) {
    this.maskMobile = maskMobile;
  }

  public String getCaptchaToken() {
    return mCaptchaToken;
  }

  public void setCaptchaToken(String captchaToken) {
    mCaptchaToken = captchaToken;
  }

  /**
   * Code 1001 is replaced only when ERP mode and the current theme's header flag are both on;
   * otherwise the server message is returned as is, even if null.
   */
  public String getErrorMsg() {
    String msg = message;

    if (code == 1001
        && AccountGlobal.INSTANCE.isERP()
        && ThemeConfig.Current.getEnableHeader()) {
      msg = "商户编号、账号或密码错误";
    }
    return msg;
  }

  public int getErrorCode() {
    return code;
  }

  /**
   * A null context shows nothing and returns an empty string; unlike getErrorMsg, the 1001 swap
   * here ignores the header flag.
   */
  public String toastError(Context context) {
    String msg = "";

    if (context != null) {
      msg = message;
      if (code == 1001 && AccountGlobal.INSTANCE.isERP()) {
        msg = context.getString(R.string.biz_account_error_erp);
      }
      ToastUtils.show(context, msg);
    }
    return msg;
  }
}
