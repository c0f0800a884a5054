package com.meituan.epassport.base.track;

import android.support.annotation.NonNull;

/**
 * When set, it receives every StatTracker event in place of the statistics library. Extra params
 * are never passed to it. onClick and onView take bid before cid, which is the reverse of
 * StatTracker's methods.
 */
public interface TrackAdapter {

    /**
     * 页面进入
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     */
    void onPageStart(@NonNull String pageInfoKey, @NonNull String cid);

    /**
     * 页面退出
     *
     * @param pageInfoKey 页面InfoKey
     * @param cid         CID
     */
    void onPageEnd(@NonNull String pageInfoKey, @NonNull String cid);

    /**
     * 点击事件
     *
     * @param pageInfoKey 页面InfoKey
     * @param bid         BID
     * @param cid         CID
     */
    void onClick(@NonNull String pageInfoKey, @NonNull String bid, @NonNull String cid);

    /**
     * 页面显示
     *
     * @param pageInfoKey 页面InfoKey
     * @param bid         BID
     * @param cid         CID
     */
    void onView(@NonNull String pageInfoKey, @NonNull String bid, @NonNull String cid);

}
