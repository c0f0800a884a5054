package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

/**
 * Told which account the user confirmed in AccountChooseDialog.
 */
public interface OnAccountChooseListener {
    void onAccountChosen(CustomerAccountInfo.AccountInfo account);
}
