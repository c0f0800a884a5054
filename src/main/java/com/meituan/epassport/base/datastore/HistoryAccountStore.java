package com.meituan.epassport.base.datastore;

import android.support.annotation.NonNull;

/**
 * 历史账号信息（主要历史密码）
 */
public interface HistoryAccountStore extends DataStore {
    /**
     * 保存历史账号信息
     *
     * @param account             用户
     * @param historyAccountInfo 历史账号信息
     */
    void saveHistoryAccount(String account, @NonNull HistoryAccountInfo historyAccountInfo);

    /**
     * 移除历史账号信息
     *
     * @param account 用户
     */
    void removeHistoryAccount(String account);

    /**
     * 读取历史账号信息
     *
     * @param account 用户
     * @return 历史账号信息
     */
    HistoryAccountInfo getHistoryAccount(String account);
}
