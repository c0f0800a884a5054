package com.sankuai.model.notify;

import android.database.ContentObserver;
import android.net.Uri;

/**
 * 用于向此注册关心观察的uri。
 */
public interface UriObserverRegistry {

    /**
     * 订阅uri的数据变化通知
     */
    public void registerObserver(final Uri uri, final ContentObserver observer);

}
