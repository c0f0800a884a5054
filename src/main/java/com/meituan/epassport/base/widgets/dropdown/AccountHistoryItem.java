package com.meituan.epassport.base.widgets.dropdown;

/**
 * A login name used before on this device, offered under the account field.
 */
public class AccountHistoryItem implements DropDownItem {

    private final String account;

    public AccountHistoryItem(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return account;
    }
}
