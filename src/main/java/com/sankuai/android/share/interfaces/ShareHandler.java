/*
 * Contract for sending a ShareBaseBean to a share target and reporting the outcome through a
 * ShareCallback, together with the enum of share channels.
 */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.ShareBaseBean;

public interface ShareHandler {
    void share(ShareBaseBean bean, ShareCallback listener);

    enum ShareChannel {
        WEIXIN_FRIEDN, // 微信朋友
        WEIXIN_CIRCLE, // 微信朋友圈
        QQ,
        RENREN,
        SINA_WEIBO,
        TENCENT_WEIBO,
        EMAIL,
        SMS,
        QZONE,
        MORE_SHARE,
        INVALID, //无效的
        COPY
    }

}
