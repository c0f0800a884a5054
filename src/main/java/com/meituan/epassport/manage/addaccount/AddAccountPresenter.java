/*
 * Contract for starting an account login from the add-account screen, on top of the loading hooks
 * from LoadingView.
 */
package com.meituan.epassport.manage.addaccount;

import com.meituan.epassport.base.LoadingView;

public interface AddAccountPresenter extends LoadingView {
    void login(String account, String password);
}
