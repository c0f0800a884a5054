/*
 * Callbacks ModifyNamePresenter invokes on the main thread, besides LoadingHost's.
 */
package com.meituan.epassport.manage.modifyname;

import com.meituan.epassport.base.ui.LoadingHost;

public interface ModifyNameView extends LoadingHost {

    void showError(Throwable cause);

    void onModifySuccess();

}
