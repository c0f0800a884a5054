/*
 * Static facade that reads and writes the signed-in account through the stores of one
 * StoreProvider. UserPrefs holds the current account field by field, UserStore keeps accounts
 * keyed by login, HistoryListStore holds a JSON list of recent logins, HistoryAccountStore holds
 * saved entries per account, and LoginCounterStore holds the login mode and counters.
 * saveTokenModel flattens a TokenBaseModel from login into UserPrefs; buildTokenModel and getUser
 * rebuild objects from the same fields. Saving an account also pushes its login onto the
 * recent-login list.
 */
package com.meituan.epassport.base.datastore;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.epassport.base.datastore.cip.CipStoreProvider;
import com.meituan.epassport.base.network.model.AccessToken;
import com.meituan.epassport.base.network.model.AccountInfo;
import com.meituan.epassport.base.network.model.NeedChangeModel;
import com.meituan.epassport.base.network.model.TokenBaseModel;
import com.meituan.epassport.base.utils.LogUtils2;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AuthDataStore {
    /**
     * Every method goes through this one provider, so all stores come from
     * CipStoreProvider.INSTANCE.
     */
    private static StoreProvider storeProvider = CipStoreProvider.INSTANCE;

    /**
     * A null model is ignored. Within the model, each null part (account, token, need-change
     * flags) is skipped, so those prefs keep their earlier values; flush runs once after all
     * setters.
     */
    public static void saveTokenModel(TokenBaseModel baseModel) {
        if (baseModel == null) {
            return;
        }

        UserPrefs prefs = storeProvider.getUserPrefs();

        AccountInfo account = baseModel.getBizAcct();
        if (account != null) {
            prefs.setBizAcctId(account.getId());
            prefs.setLogin(account.getLogin());
            prefs.setMaskMobile(account.getMaskMobile());
            prefs.setName(account.getName());
            prefs.setContact(account.getContact());
            prefs.setBgSources(account.getBgSources());
            // Runs before flush and writes to the separate history list store.
            saveLoginAccountToHistory(account.getLogin());
        }

        AccessToken accessToken = baseModel.getAccessToken();
        if (accessToken != null) {
            prefs.setAccessToken(accessToken.getAccessToken());
            prefs.setRefreshToken(accessToken.getRefreshToken());
            prefs.setExpireIn(accessToken.getExpireIn());
            prefs.setRefreshIn(accessToken.getRefreshIn());
        }

        NeedChangeModel needChange = baseModel.getNeedChange();
        if (needChange != null) {
            prefs.setNeedChangePassword(needChange.isNeedChangePassword());
            prefs.setNeedChangeLogin(needChange.isNeedChangeLogin());
            prefs.setNeedChangeName(needChange.isNeedChangeName());
            prefs.setNeedChangeContact(needChange.isNeedChangeContact());
            prefs.setNeedBindMobile(needChange.isNeedBindMobile());
            prefs.setNeedChangeRepetition(needChange.isNeedChangeRepetition());
        }

        prefs.flush();
    }

    /**
     * Stores the model in UserStore under its login; a missing account or an empty login saves
     * nothing, and baseModel itself must not be null.
     */
    public static void saveTokenModelWithNewStore(@NonNull TokenBaseModel baseModel) {
        String login = null;
        AccountInfo account = baseModel.getBizAcct();
        if (account != null) {
            login = account.getLogin();
        }
        if (TextUtils.isEmpty(login)) {
            return;
        }
        storeProvider.getUserStore().saveTokenModel(login, baseModel);
    }

    /**
     * Copies identity and token fields only, leaving the stored need-change flags as they were;
     * prefs are flushed before the login goes into the history list.
     */
    public static void saveUser(final User user) {
        if (user == null) {
            return;
        }
        UserPrefs prefs = storeProvider.getUserPrefs();

        prefs.setBizAcctId(user.getBizAcctId());
        prefs.setLogin(user.getLogin());
        prefs.setMaskMobile(user.getMaskMobile());
        prefs.setName(user.getName());
        prefs.setContact(user.getContact());
        prefs.setBgSources(user.getBgSources());

        prefs.setAccessToken(user.getAccessToken());
        prefs.setRefreshToken(user.getRefreshToken());
        prefs.setExpireIn(user.getExpireIn());
        prefs.setRefreshIn(user.getRefreshIn());
        prefs.flush();

        saveLoginAccountToHistory(user.getLogin());
    }

    public static void saveLogin(String login) {
        storeProvider.getUserPrefs().setLogin(login);
    }

    public static void saveLoginMode(int mode) {
        storeProvider.getLoginCounterStore().setLoginMode(mode);
    }

    public static void saveName(String name) {
        storeProvider.getUserPrefs().setName(name);
    }

    public static void saveRetryCount(int count) {
        storeProvider.getLoginCounterStore().setRetryCount(count);
    }

    public static void saveSecondaryMode(int mode) {
        storeProvider.getLoginCounterStore().setLockState(mode);
    }

    public static void saveLockState(int state) {
        storeProvider.getLoginCounterStore().setSecondaryMode(state);
    }

    /**
     * accessToken must not be null, because its getters are called directly.
     */
    public static void saveAccessToken(AccessToken accessToken) {
        UserPrefs prefs = storeProvider.getUserPrefs();
        prefs.setAccessToken(accessToken.getAccessToken());
        prefs.setRefreshToken(accessToken.getRefreshToken());
        prefs.setExpireIn(accessToken.getExpireIn());
        prefs.setRefreshIn(accessToken.getRefreshIn());
    }

    public static void saveAccessTokenValue(String value) {
        storeProvider.getUserPrefs().setAccessToken(value);
    }

    /**
     * Order matters: the account now in prefs is archived into UserStore under its own login
     * before the new user overwrites prefs; the other order would archive the new user instead.
     */
    public static void replaceUser(final User user) {
        saveUserToMap(getUser());
        saveUser(user);
    }

    public static void clearUserPrefs() {
        storeProvider.getUserPrefs().clear();
    }

    public static void clearAllUsers() {
        storeProvider.getUserStore().clear();
    }

    /**
     * Always returns a new User built from prefs, never null, even when nothing is stored;
     * need-change flags are not included.
     */
    public static User getUser() {
        User user = new User();
        UserPrefs prefs = storeProvider.getUserPrefs();

        user.setBizAcctId(prefs.getBizAcctId());
        user.setLogin(prefs.getLogin());
        user.setMaskMobile(prefs.getMaskMobile());
        user.setName(prefs.getName());
        user.setContact(prefs.getContact());
        user.setBgSources(prefs.getBgSources());
        user.setAccessToken(prefs.getAccessToken());
        user.setRefreshToken(prefs.getRefreshToken());
        user.setExpireIn(prefs.getExpireIn());
        user.setRefreshIn(prefs.getRefreshIn());

        return user;
    }

    public static int getLoginMode() {
        return storeProvider.getLoginCounterStore().getLoginMode();
    }

    /**
     * The current prefs user is put over any stored entry with the same login, so the map always
     * holds it, under whatever getLogin returns, even an empty login.
     */
    public static Map<String, User> getAllUsers() {
        Map<String, User> users = storeProvider.getUserStore().getAllUsers();

        User currentUser = getUser();
        users.put(currentUser.getLogin(), currentUser);

        return users;
    }

    /**
     * Returns logins most recent first, as written by saveLoginAccountToHistory, or null when
     * nothing is stored or the JSON can't be parsed, so callers must handle null.
     */
    public static List<String> getHistoryAccounts() {
        String json = storeProvider.getHistoryListStore().getHistoryJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Type clsType = new TypeToken<List<String>>() {}.getType();
        try {
            return new Gson().fromJson(json, clsType);
        } catch (Exception e) {
            LogUtils2.error("getAllHistoryAccounts", e);
        }
        return null;
    }

    public static List<Integer> getCountryIds() {
        return storeProvider.getUserPrefs().getBgSources();
    }

    public static String getLoginName() {
        return storeProvider.getUserPrefs().getName();
    }

    public static String getContact() {
        return storeProvider.getUserPrefs().getContact();
    }

    public static int getExpireIn() {
        return storeProvider.getUserPrefs().getExpireIn();
    }

    public static HistoryAccountInfo getHistoryAccountInfo(String account) {
        return storeProvider.getHistoryAccountStore().getHistoryAccount(account);
    }

    public static int getRetryCount() {
        return storeProvider.getLoginCounterStore().getRetryCount();
    }

    public static String getLogin() {
        return storeProvider.getUserPrefs().getLogin();
    }

    public static int getLockState() {
        return storeProvider.getLoginCounterStore().getLockState();
    }

    public static String getMaskMobile() {
        return storeProvider.getUserPrefs().getMaskMobile();
    }

    public static int getRefreshIn() {
        return storeProvider.getUserPrefs().getRefreshIn();
    }

    public static String getRefreshToken() {
        return storeProvider.getUserPrefs().getRefreshToken();
    }

    public static User getUserByLogin(String login) {
        return storeProvider.getUserStore().getUser(login);
    }

    public static int getSecondaryMode() {
        return storeProvider.getLoginCounterStore().getSecondaryMode();
    }

    public static String getAccessTokenValue() {
        return storeProvider.getUserPrefs().getAccessToken();
    }

    /**
     * Reverse of saveTokenModel: it always builds all three parts from prefs, so an empty store
     * yields parts holding the prefs' empty values, not null parts.
     */
    public static TokenBaseModel buildTokenModel() {
        UserPrefs prefs = storeProvider.getUserPrefs();

        AccountInfo account = new AccountInfo();
        account.setId(prefs.getBizAcctId());
        account.setLogin(prefs.getLogin());
        account.setMaskMobile(prefs.getMaskMobile());
        account.setName(prefs.getName());
        account.setContact(prefs.getContact());
        account.setBgSources(prefs.getBgSources());

        AccessToken accessToken = new AccessToken(prefs.getAccessToken(), prefs.getRefreshToken(), prefs.getExpireIn(),
                                                  prefs.getRefreshIn());

        NeedChangeModel needChangeModel = new NeedChangeModel();
        needChangeModel.setNeedChangePassword(prefs.isNeedChangePassword());
        needChangeModel.setNeedChangeLogin(prefs.isNeedChangeLogin());
        needChangeModel.setNeedChangeName(prefs.isNeedChangeName());
        needChangeModel.setNeedChangeContact(prefs.isNeedChangeContact());
        needChangeModel.setNeedBindMobile(prefs.isNeedBindMobile());
        needChangeModel.setNeedChangeRepetition(prefs.isNeedChangeRepetition());

        TokenBaseModel baseModel = new TokenBaseModel();
        baseModel.setBizAcct(account);
        baseModel.setAccessToken(accessToken);
        baseModel.setNeedChange(needChangeModel);
        return baseModel;
    }

    public static void removeHistoryAccount(String login) {
        storeProvider.getHistoryAccountStore().removeHistoryAccount(login);
    }

    public static void removeUser(String login) {
        storeProvider.getUserStore().removeUser(login);
    }

    /**
     * Wraps both values in a HistoryAccountInfo stored under phoneNumber, the same key that
     * getHistoryAccountInfo and removeHistoryAccount use.
     */
    public static void saveHistoryAccount(String phoneNumber, String pwd) {
        HistoryAccountInfo accountInfo = new HistoryAccountInfo(phoneNumber, pwd);
        storeProvider.getHistoryAccountStore().saveHistoryAccount(phoneNumber, accountInfo);
    }

    /**
     * Keeps a most-recent-first list of at most five logins with no duplicates.
     */
    public static void saveLoginAccountToHistory(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        /*本地保存登录成功的用户名*/
        String historyJson = storeProvider.getHistoryListStore().getHistoryJson();
        Gson gson = new Gson();
        Type clsType = new TypeToken<List<String>>() {}.getType();
        // Any exception, such as malformed stored JSON, is logged, and the new login is not
        // recorded.
        try {
            List<String> history = gson.fromJson(historyJson, clsType);
            // Gson gives null for a missing or empty JSON string, so the first save starts from an
            // empty list.
            if (history == null) {
                history = new LinkedList<>();
            }

            // Removing before inserting moves a repeated login to the front instead of listing it
            // twice.
            if (history.contains(account)) {
                history.remove(account);
            }
            // Example: [a, b, c, d, e] plus c gives [c, a, b, d, e]; plus f gives [f, a, b, c, d,
            // e], which subList trims to [f, a, b, c, d].
            history.add(0, account);
            // 最多保存5个历史用户名
            String saveData =
                    gson.toJson(history.size() > 5 ? history.subList(0, 5) : history);
            storeProvider.getHistoryListStore().setHistoryJson(saveData);
        } catch (Exception e) {
            LogUtils2.error("saveLoginAccountToHistory", e);
        }
    }

    /**
     * The key is the user's own login, the same key getUserByLogin and removeUser take.
     */
    public static void saveUserToMap(@NonNull User user) {
        storeProvider.getUserStore().saveUser(user.getLogin(), user);
    }

}
