/*
 * Callbacks the modify-account presenter invokes on the main thread, besides LoadingHost's loading
 * calls.
 */
package com.meituan.epassport.manage.modifyaccount;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.forgot.model.BizInfoResult;

public interface ModifyAccountView extends LoadingHost {

    void showAccountInfoError(Throwable cause);

    void showError(Throwable cause);

    void showAccountInfo(BizInfoResult info);

    void onModifySuccess();

}
