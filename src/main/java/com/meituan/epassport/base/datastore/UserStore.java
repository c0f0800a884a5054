package com.meituan.epassport.base.datastore;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.network.model.TokenBaseModel;

import java.util.Map;

/**
 * Users keyed by login, separate from the single current record in UserPrefs. getAllUsers never
 * returns null, and AuthDataStore adds the current user to that map.
 */
public interface UserStore extends DataStore {
    /**
     * 移除用户
     *
     * @param account 用户
     */
    void removeUser(String account);

    /**
     * 获取用户
     *
     * @param account 用户
     * @return 用户实体
     */
    User getUser(String account);

    /**
     * 获取所有用户
     *
     * @return 用户实体列表
     */
    @NonNull Map<String, User> getAllUsers();

    /**
     * 保存用户实体到对应的存储中
     *
     * @param account 用户
     * @param user    用户实体
     */
    void saveUser(String account, @NonNull User user);

    /**
     * 保存网络实体到对应的存储中
     *
     * @param account 用户
     * @param model   网络实体
     */
    void
    saveTokenModel(String account, @NonNull TokenBaseModel model);
}
