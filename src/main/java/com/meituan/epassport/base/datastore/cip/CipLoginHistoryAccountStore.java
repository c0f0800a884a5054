/*
 * Holds the login history as a single JSON string under the key history_list in the CIP store
 * epassport_cip_login_history_account. Callers do all of the JSON encoding and decoding.
 */
package com.meituan.epassport.base.datastore.cip;

import com.meituan.android.cipstorage.StorageMigrator;
import com.meituan.android.cipstorage.StorageType;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.HistoryListStore;

public class CipLoginHistoryAccountStore extends CipBaseStore implements HistoryListStore {

  CipLoginHistoryAccountStore() {
    super("epassport_cip_login_history_account");
  }

  @Override public String getHistoryJson() {
    return storage.getString("history_list", "");
  }

  @Override public void setHistoryJson(String historyJson) {
    storage.setString("history_list", historyJson);
  }

  /**
   * Calls StorageMigrator directly instead of migrateFromSharedPrefs. As a result,
   * account_manager_sp, which CipAccountStore also migrates from, is copied but not deleted here.
   */
  @Override public void onUpgrade(int oldVersion, int newVersion) {
    if (oldVersion == 0) {
      StorageMigrator.migrateFromSharedPreferences(storage, StorageType.DEFAULT, "account_manager_sp");
    }
  }

  @Override public int getLatestVersion() {
    return 1;
  }

  @Override public int getStoredVersion() {
    return AuthDataStore.getLockState();
  }

  @Override public void saveVersion(int version) {
    AuthDataStore.saveSecondaryMode(version);
  }
}
