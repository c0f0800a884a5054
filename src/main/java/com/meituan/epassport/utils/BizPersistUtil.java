/*
 * Keeps the signed-in account's session in one private SharedPreferences file: identity fields,
 * the access and refresh tokens, expiry times as absolute epoch seconds, tenant ids, a
 * most-recent-first list of up to five login names, and a map of login names to encrypted
 * passwords. Every method opens the same file by name, so methods share state only through that
 * file; writes use apply(), which updates the in-memory copy at once and writes to disk later, so
 * a read right after a write sees the new value. Readers return 0 or "" when a key is absent. The
 * password map is pruned to names in the login history, so saveAccountToHistory must run before
 * saveAccountAndPwdToHistory for a new login's password to be kept.
 */
package com.meituan.epassport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.RefreshToken;
import com.meituan.epassport.modules.login.model.User;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BizPersistUtil {
    /**
     * Every method uses this file name, so renaming it leaves all stored sessions and histories
     * behind in the old file.
     */
    private static final String FILE_NAME = "account_manager_sp";
    private static final String KEY_ACCT_ID = "account_id";
    private static final String KEY_PART_TYPE = "part_type";
    private static final String KEY_PART_KEY = "part_key";
    private static final String KEY_LOGIN = "account_login";
    private static final String KEY_TOKEN = "account_token";
    private static final String KEY_ISWEAKPASSWORD = "account_isWeakPassword";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    /**
     * The expiry and refresh keys hold absolute times in epoch seconds, not the durations the
     * server sends.
     */
    private static final String KEY_EXPIRE_IN = "expire_in";
    private static final String KEY_REFRESH_IN = "refresh_in";
    private static final String KEY_LAST_TENANT_ID = "last_tenant_id";
    private static final String KEY_BINDED_TENANT_ID = "binded_tenant_id";
    /**
     * The history key holds a JSON array of login names; the password history key holds a JSON
     * object mapping each login name to its encrypted password.
     */
    private static final String KEY_HOSTORY = "history_list";
    private static final String KEY_PASSWORD_HOSTORY = "password_history_list";

    /**
     * Writes every session field through one editor, so a single apply() stores them together.
     */
    public static void saveAccountInfo(final Context context, final User user) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_ACCT_ID, user.getBizAcctId());
        editor.putInt(KEY_PART_TYPE, user.getPartType());
        editor.putString(KEY_PART_KEY, user.getPartKey());
        editor.putString(KEY_LOGIN, user.getLogin());
        editor.putString(KEY_TOKEN, user.getAccessToken());
        editor.putInt(KEY_ISWEAKPASSWORD, user.getIsWeakPassword());
        editor.putString(KEY_REFRESH_TOKEN, user.getRefreshToken());
        // Turns the relative lifetime into an absolute time: with the clock at 1,000,000 ms (1,000
        // s) and an expireIn of 3600, 4600 is stored, which callers compare against the current
        // epoch seconds.
        editor.putInt(KEY_EXPIRE_IN, (int) (user.getExpireIn() + System.currentTimeMillis() / 1000L));
        editor.putInt(KEY_REFRESH_IN, (int) (user.getRefreshIn() + System.currentTimeMillis() / 1000L));

        // The part key is recorded as the last tenant id only in ERP mode; otherwise any earlier
        // value is left in place, and clearUser does not remove it either.
        if (AccountGlobal.INSTANCE.isERP()) {
            editor.putString(KEY_LAST_TENANT_ID, user.getPartKey());
        }

        editor.apply();
    }

    /**
     * Replaces only the token and timing fields, leaving account id, part, login and weak-password
     * flag as saved by saveAccountInfo; the expiry times are rebuilt against the current clock the
     * same way.
     */
    public static void refreshToken(final Context context, final RefreshToken refreshToken) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_TOKEN, refreshToken.getAccessToken());
        editor.putString(KEY_REFRESH_TOKEN, refreshToken.getRefreshToken());
        editor.putInt(KEY_EXPIRE_IN, (int) (refreshToken.getExpireIn() + System.currentTimeMillis() / 1000L));
        editor.putInt(KEY_REFRESH_IN, (int) (refreshToken.getRefreshIn() + System.currentTimeMillis() / 1000L));
        editor.apply();
    }

    public static void changeAccountName(final Context context, final String newName) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LOGIN, newName);
        editor.apply();
    }

    public static void changeIsWeakPassword(final Context context, final int isWeakPassword) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_ISWEAKPASSWORD, isWeakPassword);
        editor.apply();
    }

    /**
     * Builds a User from six stored values; the refresh token, expiry times and tenant ids are not
     * read here. After clearUser, or before any login, every value falls back to 0 or "".
     */
    public static User getUser(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return new User(
                sp.getInt(KEY_ACCT_ID, 0),
                sp.getInt(KEY_PART_TYPE, 0),
                sp.getString(KEY_PART_KEY, ""),
                sp.getString(KEY_TOKEN, ""),
                sp.getString(KEY_LOGIN, ""),
                sp.getInt(KEY_ISWEAKPASSWORD, 0));
    }


    public static int getAcctId(final Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(KEY_ACCT_ID, 0);
    }
    public static String getToken(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_TOKEN, "");
    }

    public static String getPartKey(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_PART_KEY, "");
    }

    public static String getLogin(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_LOGIN, "");
    }

    public static int isWeakPassword(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(KEY_ISWEAKPASSWORD, 0);
    }

    public static String getLastTenantId(@NonNull final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_LAST_TENANT_ID, "");
    }

    /**
     * Removes only the six identity and token keys; the refresh token, expiry times, tenant ids
     * and both histories stay in the file.
     */
    public static void clearUser(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        sp.edit()
                .remove(KEY_ACCT_ID)
                .remove(KEY_PART_TYPE)
                .remove(KEY_PART_KEY)
                .remove(KEY_LOGIN)
                .remove(KEY_TOKEN)
                .remove(KEY_ISWEAKPASSWORD)
                .apply();
    }

    /**
     * Copies whatever getLastTenantId returns at call time, so the bound id is "" when
     * saveAccountInfo never ran in ERP mode.
     */
    public static void bindTenantId(final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_BINDED_TENANT_ID, BizPersistUtil.getLastTenantId(context));
        editor.apply();
    }

    public static String getBoundTenantId(@NonNull final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_BINDED_TENANT_ID, "");
    }

    public static int getExpireIn(@NonNull final Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_EXPIRE_IN, 0);
    }

    public static int getRefreshIn(@NonNull final Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_REFRESH_IN, 0);
    }

    public static String getRefreshToken(@NonNull final Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_REFRESH_TOKEN, "");
    }

    /**
     * After this, getBoundTenantId returns "" until bindTenantId runs again.
     */
    public static void unbindTenantId(@NonNull final Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(KEY_BINDED_TENANT_ID).apply();
    }

    /**
     * Moves the name to the front of the history, dropping any earlier copy, and keeps at most
     * five entries. Null or empty names are ignored. Example: [a,b,c,d,e] plus c gives
     * [c,a,b,d,e]; plus f gives [f,a,b,c,d,e], cut to [f,a,b,c,d].
     */
    public static void saveAccountToHistory(@NonNull final Context context, String user) {
        if (!TextUtils.isEmpty(user)) {
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String jsonRecordedUsers = preferences.getString(KEY_HOSTORY, "");
            final Gson gson = new Gson();
            final Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> users;
            try {
                // With nothing stored the string is empty and Gson returns null, which the next
                // check turns into a fresh list; any parse failure falls to the catch below and
                // leaves the stored history unchanged.
                users = gson.fromJson(jsonRecordedUsers, type);
                if (users == null) {
                    users = new LinkedList<>();
                }
                if (users.contains(user)) {
                    users.remove(user);
                }
                users.add(0 , user);
                // subList is a view of users, which Gson serializes like any list.
                final List<String> saveUsers = users.size() > 5 ? users.subList(0,5) : users;
                jsonRecordedUsers = gson.toJson(saveUsers);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(KEY_HOSTORY, jsonRecordedUsers);
                editor.apply();
            } catch (Exception e) {
                ELog.e("BizUtil", "JsonSyntaxException", e);
            }
        }
    }

    /**
     * Returns null, not an empty list, both when nothing is stored and when the stored JSON cannot
     * be parsed, so callers must check for null.
     */
    public static List<String> getHistoryList(@NonNull final Context context) {
        final List<String> users;
        final SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        final String jsonRecordedUsers = preferences.getString(KEY_HOSTORY, "");
        if (TextUtils.isEmpty(jsonRecordedUsers)) {
            return null;
        } else {
            final Type type = new TypeToken<List<String>>() {
            }.getType();
            try {
                users = new Gson().fromJson(jsonRecordedUsers, type);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
        return users;
    }

    /**
     * Stores the encrypted password under the login name, then keeps only entries whose name is in
     * the login history. Returns without writing when the login, the password or the encrypted
     * result is empty.
     */
    public static void saveAccountAndPwdToHistory(@NonNull final Context context, AccountLoginInfo accountLoginInfo) {
        final String account = accountLoginInfo.getLogin().toString();
        final String password = accountLoginInfo.getPassword().toString();
        // Only the AESUtil-encrypted form is stored; getPasswordOfUser decrypts with the same key.
        final String encryptPassword = AESUtil.encrypt(AESUtil.key,password);
        if (TextUtils.isEmpty(encryptPassword) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String jsonRecordedUsers = preferences.getString(KEY_PASSWORD_HOSTORY, "");
        final Gson gson = new Gson();
        final Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> users;
        try {
            // An empty stored string parses to null, which starts an empty map; a parse failure
            // goes to the catch and nothing is written.
            users = gson.fromJson(jsonRecordedUsers, type);
            if (users == null) {
                users = new HashMap<>();
            }
            if (users.containsKey(account)) {
                users.remove(account);
            }
            users.put(account, encryptPassword);
            // Prunes against the login history: with history [a,b] and stored {a,b,c}, saving d
            // keeps only {a,b}, so d's password is dropped unless d was added to the history
            // first. With no history at all nothing is written.
            List<String> accounts = getHistoryList(context);
            if(accounts !=null){
                Map<String, String> saveHistoryUsers = new HashMap<>();
                for(String str : accounts) {
                    if(users.containsKey(str)) {
                        saveHistoryUsers.put(str, users.get(str));
                    }
                }
                // When no history name has a password, the old map is left as it was rather than
                // being overwritten with an empty one.
                if(!saveHistoryUsers.isEmpty()) {
                    jsonRecordedUsers = gson.toJson(saveHistoryUsers);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(KEY_PASSWORD_HOSTORY, jsonRecordedUsers);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            ELog.e("BizUtil", "JsonSyntaxException", e);
        }
    }

    /**
     * Returns the decrypted password for the name, or "" when the name is empty, nothing is
     * stored, the name has no entry, decryption yields an empty string or the stored JSON cannot
     * be parsed.
     */
    public static String getPasswordOfUser(@NonNull final Context context,String user) {
        if (TextUtils.isEmpty(user)) {
            return "";
        }
        final Map<String, String> users;
        final SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        final String jsonRecordedUsers = preferences.getString(KEY_PASSWORD_HOSTORY, "");
        if (TextUtils.isEmpty(jsonRecordedUsers)) {
            return "";
        } else {
            final Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            try {
                users = new Gson().fromJson(jsonRecordedUsers, type);
                if(users.containsKey(user)) {
                    String encryptPassword = users.get(user);
                    String password = AESUtil.decrypt(AESUtil.key,encryptPassword);
                    if(TextUtils.isEmpty(password)){
                        return "";
                    }else{
                        return password;
                    }
                }else{
                    return "";
                }
            } catch (JsonSyntaxException e) {
                return "";
            }
        }
    }
}
