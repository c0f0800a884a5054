/*
 * Hands out the five CIP-backed stores as process-wide singletons behind the StoreProvider
 * interface. Each store sits in its own holder class, so it is built, and runs its migration, only
 * when its getter is first called.
 */
package com.meituan.epassport.base.datastore.cip;

import com.meituan.epassport.base.datastore.HistoryAccountStore;
import com.meituan.epassport.base.datastore.HistoryListStore;
import com.meituan.epassport.base.datastore.LoginCounterStore;
import com.meituan.epassport.base.datastore.StoreProvider;
import com.meituan.epassport.base.datastore.UserPrefs;
import com.meituan.epassport.base.datastore.UserStore;

/**
 * A one-constant enum makes the provider itself a singleton.
 */
public enum CipStoreProvider implements StoreProvider {
  INSTANCE;

  @Override public HistoryAccountStore getHistoryAccountStore() {
    return HistoryAccountStoreHolder.instance;
  }

  /**
   * The login counter store is the CipVersionStore.
   */
  @Override public LoginCounterStore getLoginCounterStore() {
    return VersionStoreHolder.instance;
  }

  @Override public HistoryListStore getHistoryListStore() {
    return LoginHistoryStoreHolder.instance;
  }

  @Override public UserStore getUserStore() {
    return RelatedAccountStoreHolder.instance;
  }

  @Override public UserPrefs getUserPrefs() {
    return AccountStoreHolder.instance;
  }

  /**
   * Java class initialization creates each holder's instance exactly once, on first access, even
   * when several threads call at the same time.
   */
  private static class VersionStoreHolder {
    static LoginCounterStore instance = new CipVersionStore();
  }

  private static class RelatedAccountStoreHolder {
    static UserStore instance = new CipRelatedAccountStore();
  }

  private static class HistoryAccountStoreHolder {
    static HistoryAccountStore instance = new CipHistoryAccountStore();
  }

  private static class LoginHistoryStoreHolder {
    static HistoryListStore instance = new CipLoginHistoryAccountStore();

  }

  private static class AccountStoreHolder {
    static UserPrefs instance = new CipAccountStore();
  }
}
