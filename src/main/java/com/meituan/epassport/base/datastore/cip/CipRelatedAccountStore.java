/*
 * Stores related users in the CIP store epassport_cip_related_account, each as a JSON-serialized
 * User under its login as the key. saveTokenModel first converts a TokenBaseModel to a User with
 * InputMethodUtils.toUser, so both save paths write the same format that getUser and getAllUsers
 * parse. On first upgrade the store imports sp_epassport_related_account.
 */
package com.meituan.epassport.base.datastore.cip;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.datastore.AuthDataStore;
import com.meituan.epassport.base.datastore.User;
import com.meituan.epassport.base.datastore.UserStore;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.InputMethodUtils;
import com.meituan.epassport.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class CipRelatedAccountStore extends CipBaseStore implements UserStore {

  CipRelatedAccountStore() {
    super("epassport_cip_related_account");
  }
  @Override public void removeUser(String login) {
    storage.remove(login);
  }
  @Override public void onUpgrade(int oldVersion, int newVersion) {
    if (oldVersion == 0) {
      migrateFromSharedPrefs("sp_epassport_related_account");
    }
  }
  @Override public void saveTokenModel(String login, @NonNull TokenBaseModel model) {
    storage.setString(login,
        JsonUtils.toJson(InputMethodUtils.toUser(model)));
  }

  @Override public int getLatestVersion() {
    return 1;
  }

  @Override public int getStoredVersion() {
    return AuthDataStore.getSecondaryMode();
  }

  /**
   * A missing login passes "" to JsonUtils.fromJson, so the result in that case depends on that
   * helper.
   */
  @Override public User getUser(String login) {
    final String userJson = storage.getString(login, "");
    return JsonUtils.fromJson(userJson, User.class);
  }

  @Override public void saveVersion(int version) {
    AuthDataStore.saveLockState(version);
  }
  /**
   * Rebuilds the whole map from storage on every call. A null or empty store gives an empty map,
   * never null. Entries whose value is not a String, or whose JSON parses to null, are skipped, so
   * the result can hold fewer entries than the store does.
   */
  @SuppressWarnings("unchecked")
  @NonNull @Override public Map<String, User> getAllUsers() {
    final Map<String, ?> all = storage.getAll();
    if (all == null || all.size() == 0) {
      return new HashMap<>(0);
    }
    Map<String, User> result = new HashMap<>();
    for (Map.Entry<String, ?> e : all.entrySet()) {
      if (e.getValue() instanceof String) {
        User t = JsonUtils.fromJson((String) e.getValue(), User.class);
        if (t != null) {
          result.put(e.getKey(), t);
        }
      }
    }
    return result;
  }

  @Override public void saveUser(String user, @NonNull User model) {
    storage.setString(user, JsonUtils.toJson(model));
  }
}
