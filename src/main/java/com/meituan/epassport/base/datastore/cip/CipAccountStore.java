/*
 * Keeps the signed-in account's profile and session state in a CIP store named
 * epassport_cip_account, with one key per value: login, name, contact, masked mobile, account id,
 * tokens, expiry and refresh intervals, a list of source ids and several need-change flags. Each
 * getter returns a fixed default when its key is absent: an empty string, 0 or false. The access
 * token goes through readEncryptedString before it is written and through readString after it is
 * read, while the refresh token is stored as given. On its first upgrade the store imports the old
 * account_manager_sp shared preferences.
 */
package com.meituan.epassport.base.datastore.cip;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.UserPrefs;
import com.meituan.epassport.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CipAccountStore extends CipBaseStore implements UserPrefs {

  /**
   * Package-private, so instances come from CipStoreProvider's holder, which keeps the single
   * instance.
   */
  CipAccountStore() {
    super("epassport_cip_account");
  }

  @Override public boolean isNeedChangeLogin() {
    return storage.getBoolean("need_change_login", false);
  }

  @Override public int getExpireIn() {
    return storage.getInteger("expire_in", 0);
  }

  @Override public void setNeedChangeLogin(boolean needChangeLogin) {
    storage.setBoolean("need_change_login", needChangeLogin);
  }

  @Override public void setAccessToken(String accessToken) {
    // getAccessToken reads the same account_token_encrypt key back through readString, so these
    // two calls are paired and must change together.
    storage.setString("account_token_encrypt", readEncryptedString(accessToken));
  }

  @Override public int getRefreshIn() {
    return storage.getInteger("refresh_in", 0);
  }

  /**
   * The list is kept as a JSON array string. An absent or empty key gives a new, mutable empty
   * ArrayList, and "[3,5]" parses to [3, 5].
   */
  @Override public List<Integer> getBgSources() {
    String ids = storage.getString("bg_source_list", "");
    List<Integer> list = new ArrayList<>();
    if (!TextUtils.isEmpty(ids)) {
      list = JsonUtils.fromJsonWithType(ids, new TypeToken<List<Integer>>() {
      }.getType());
    }
    // If parsing yields null, an immutable empty list is returned, so a caller that adds to the
    // result gets an UnsupportedOperationException.
    if (list == null) {
      list = Collections.emptyList();
    }
    return list;
  }

  @Override public void setNeedChangePassword(boolean needChangePassword) {
    storage.setBoolean("need_change_password", needChangePassword);
  }

  @Override public void setNeedChangeContact(boolean needChangeContact) {
    storage.setBoolean("need_change_contact", needChangeContact);
  }

  @Override public void setLogin(String login) {
    storage.setString("account_login", login);
  }

  @Override public boolean isNeedChangeContact() {
    return storage.getBoolean("need_change_contact", false);
  }

  /**
   * Migrates only when the stored version is 0, meaning no earlier migration was recorded.
   * AuthDataStore.getHistoryAccounts is called first and its result is dropped. It runs before
   * migrateFromSharedPrefs copies account_manager_sp and schedules that file's deletion.
   */
  @Override public void onUpgrade(int oldVersion, int newVersion) {
    if (oldVersion == 0) {
      AuthDataStore.getHistoryAccounts();
      migrateFromSharedPrefs("account_manager_sp");
    }
  }

  /**
   * Version 1 means the shared-preferences import is done. A stored 0 makes onUpgrade migrate.
   */
  @Override public int getLatestVersion() {
    return 1;
  }

  /**
   * This store's version is kept outside it: it is read through AuthDataStore.getLoginMode and
   * written through AuthDataStore.saveLoginMode.
   */
  @Override public int getStoredVersion() {
    return AuthDataStore.getLoginMode();
  }

  @Override public void saveVersion(int version) {
    AuthDataStore.saveLoginMode(version);
  }

  @Override public void setNeedBindMobile(boolean needBindMobile) {
    storage.setBoolean("need_bind_mobile", needBindMobile);
  }

  @Override public boolean isNeedBindMobile() {
    return storage.getBoolean("need_bind_mobile", false);
  }

  @Override public void setNeedChangeRepetition(boolean needChangeRepetition) {
    storage.setBoolean("need_change_repetition", needChangeRepetition);
  }

  @Override public void setRefreshIn(int refreshIn) {
    storage.setInteger("refresh_in", refreshIn);
  }

  @Override public String getName() {
    return storage.getString("account_name", "");
  }

  @Override public void setContact(String contact) {
    storage.setString("account_contact", contact);
  }

  @Override public boolean isNeedChangeName() {
    return storage.getBoolean("need_change_name", false);
  }

  /**
   * Written as JSON text so that getBgSources can parse it back into a list.
   */
  @Override public void setBgSources(List<Integer> bgSources) {
    storage.setString("bg_source_list", JsonUtils.toJson(bgSources));
  }

  @Override public String getContact() {
    return storage.getString("account_contact", "");
  }

  @Override public String getLogin() {
    return storage.getString("account_login", "");
  }

  @Override public boolean isNeedChangeRepetition() {
    return storage.getBoolean("need_change_repetition", false);
  }

  @Override public int getBizAcctId() {
    return storage.getInteger("account_id", 0);
  }

  @Override public boolean isNeedChangePassword() {
    return storage.getBoolean("need_change_password", false);
  }

  @Override public void setRefreshToken(String refreshToken) {
    storage.setString("refresh_token", refreshToken);
  }

  @Override public String getRefreshToken() {
    return storage.getString("refresh_token", "");
  }

  @Override public void setName(String name) {
    storage.setString("account_name", name);
  }

  @Override public void setMaskMobile(String mask_mobile) {
    storage.setString("account_mask_mobile", mask_mobile);
  }

  @Override public void setExpireIn(int expireIn) {
    storage.setInteger("expire_in", expireIn);
  }

  @Override public void setNeedChangeName(boolean needChangeName) {
    storage.setBoolean("need_change_name", needChangeName);
  }

  @Override public String getAccessToken() {
    return readString(storage.getString("account_token_encrypt", ""));
  }

  @Override public String getMaskMobile() {
    return storage.getString("account_mask_mobile", "");
  }

  @Override public void setBizAcctId(int bizAcctId) {
    storage.setInteger("account_id", bizAcctId);
  }
}
