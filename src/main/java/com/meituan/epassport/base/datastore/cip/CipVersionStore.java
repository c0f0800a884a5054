/*
 * Keeps integer values under cip_epassport_version, each returning 0 when its key is absent.
 * SecondaryMode maps to relative_account_store_version, LockState to
 * login_history_account_store_version, LoginMode to account_store_version and RetryCount to
 * history_account_store_version.
 */
package com.meituan.epassport.base.datastore.cip;

import com.meituan.epassport.base.datastore.LoginCounterStore;

public class CipVersionStore extends CipBaseStore implements LoginCounterStore {

  CipVersionStore() {
    super("cip_epassport_version");
  }

  @Override public void setSecondaryMode(int version) {
    storage.setInteger("relative_account_store_version", version);
  }

  @Override public void setLockState(int version) {
    storage.setInteger("login_history_account_store_version", version);
  }

  @Override public int getLoginMode() {
    return storage.getInteger("account_store_version", 0);
  }

  @Override public void setLoginMode(int version) {
    storage.setInteger("account_store_version", version);
  }

  @Override public void setRetryCount(int version) {
    storage.setInteger("history_account_store_version", version);
  }

  @Override public int getLockState() {
    return storage.getInteger("login_history_account_store_version", 0);
  }

  @Override public int getSecondaryMode() {
    return storage.getInteger("relative_account_store_version", 0);
  }

  /**
   * Both versions are 0 and saveVersion does nothing, so this store never has a version difference
   * of its own.
   */
  @Override public int getLatestVersion() {
    return 0;
  }

  @Override public int getStoredVersion() {
    return 0;
  }

  @Override public void saveVersion(int version) {
  }

  @Override public int getRetryCount() {
    return storage.getInteger("history_account_store_version", 0);
  }
}
