/*
 * Remembers a password for each login name in the CIP store epassport_cip_history_account, using
 * the login name itself as the key. Entries are written, read back as HistoryAccountInfo and
 * removed by that key. On first upgrade the store imports sp_epassport_history_account.
 */
package com.meituan.epassport.base.datastore.cip;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.HistoryAccountInfo;
import com.meituan.epassport.base.datastore.HistoryAccountStore;

public class CipHistoryAccountStore extends CipBaseStore implements HistoryAccountStore {

  CipHistoryAccountStore() {
    super("epassport_cip_history_account");
  }

  /**
   * An unknown login still yields an object, with the password "".
   */
  @Override public HistoryAccountInfo getHistoryAccount(String loginName) {
    String password = storage.getString(loginName, "");
    return new HistoryAccountInfo(loginName, password);
  }

  @Override public void saveHistoryAccount(String loginName,
      @NonNull HistoryAccountInfo historyAccountInfo) {
    // Only the password is stored, because the login name is already the key.
    storage.setString(loginName, historyAccountInfo.getPassword());
  }

  @Override public void onUpgrade(int oldVersion, int newVersion) {
    if (oldVersion == 0) {
      migrateFromSharedPrefs("sp_epassport_history_account");
    }
  }

  @Override public int getLatestVersion() {
    return 1;
  }

  /**
   * This store's version is read through AuthDataStore.getRetryCount and written through
   * AuthDataStore.saveRetryCount.
   */
  @Override public int getStoredVersion() {
    return AuthDataStore.getRetryCount();
  }

  @Override public void removeHistoryAccount(String login) {
    storage.remove(login);
  }

  @Override public void saveVersion(int version) {
    AuthDataStore.saveRetryCount(version);
  }
}
