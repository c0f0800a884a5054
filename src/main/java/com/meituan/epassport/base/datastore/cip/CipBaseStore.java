/*
 * Base for the CIP-backed stores. The constructor opens a named CIPStorageCenter, whose mode
 * depends on whether the SDK supports multiple processes, and then calls migrateIfNeeded.
 * Subclasses read and write through the shared storage field. migrateFromSharedPrefs copies an old
 * shared preferences file into that storage and then deletes the file in the background.
 */
package com.meituan.epassport.base.datastore.cip;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageMigrator;
import com.meituan.android.cipstorage.StorageType;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.base.datastore.BaseDataStore;
import com.meituan.epassport.base.utils.LogConfig;

import java.io.File;

public abstract class CipBaseStore extends BaseDataStore {

  protected final CIPStorageCenter storage;

  /**
   * storage is assigned before migrateIfNeeded so that anything the migration runs can already use
   * it.
   */
  public CipBaseStore(String storeName) {
    storage = CIPStorageCenter.instance(EPassportSdkManager.getContext(),
        storeName, EPassportSdkManager.isSupportMultiProcess() ? 2 : 1);
    migrateIfNeeded();
  }

  /**
   * The copy runs synchronously, and the file is deleted on an AsyncTask only after the copy
   * returns without throwing. Any Throwable is swallowed, so a failed migration is silent and
   * leaves the file in place. For example, "sp_x" resolves to the app data directory's
   * shared_prefs/sp_x.xml.
   */
  @SuppressLint("StaticFieldLeak")
  protected void migrateFromSharedPrefs(final String fromSpName) {
    try {
      LogConfig.log(getClass().getSimpleName(), "sp 数据迁移到 cip");
      StorageMigrator.migrateFromSharedPreferences(storage, StorageType.DEFAULT, fromSpName);
      new AsyncTask<Void, Void, Void>() {
        @Override protected Void doInBackground(Void... voids) {
          final File f = new File(EPassportSdkManager.getContext().getFilesDir().getParent(),
              "shared_prefs/" + fromSpName + ".xml");
          if (f.exists()) {
            f.delete();
          }
          return null;
        }
      }.execute();
    } catch (Throwable e) {
      // ignore
    }
  }

  @Override public void clear() {
    storage.clearAll();
  }

  /**
   * Writes go straight to storage, so this class holds nothing to flush.
   */
  @Override public void flush() {
  }
}
