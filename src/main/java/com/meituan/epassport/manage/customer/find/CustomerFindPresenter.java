/*
 * Presenter contract: fetch a request code for an account, then start the risk check with it.
 */
package com.meituan.epassport.manage.customer.find;

import com.meituan.epassport.base.LoadingView;

public interface CustomerFindPresenter extends LoadingView {
    void requestCodeByAccountId(final String accountId);

    void startRiskConfirm(String requestCode);
}
