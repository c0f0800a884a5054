package com.meituan.epassport.base.manage;

/**
 * The manage module's screens, as its navigator factory builds them.
 */
public interface AccountNavigator extends IAccountManager {
}
