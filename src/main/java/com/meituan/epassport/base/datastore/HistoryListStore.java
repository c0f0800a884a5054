package com.meituan.epassport.base.datastore;

/**
 * 历史用户名列表
 */
public interface HistoryListStore extends DataStore {
    /**
     * 存储历史用户名列表json数据
     *
     * @param json 用户名列表json
     */
    void setHistoryJson(String json);

    /**
     * 读取历史用户名列表json数据
     *
     * @return 用户名列表json
     */
    String getHistoryJson();
}
