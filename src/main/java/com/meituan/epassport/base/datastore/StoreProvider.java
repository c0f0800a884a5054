/*
 * Hands out the five stores that AuthDataStore works through, one getter each.
 */
package com.meituan.epassport.base.datastore;

public interface StoreProvider {
    UserPrefs getUserPrefs();

    UserStore getUserStore();

    HistoryAccountStore getHistoryAccountStore();

    HistoryListStore getHistoryListStore();

    LoginCounterStore getLoginCounterStore();
}
