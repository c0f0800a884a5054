package com.sankuai.android.share.action;

import android.app.Activity;
import android.content.Context;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.TencentShareListener;
import com.tencent.tauth.Tencent;

/**
 * QQ空间: as QQChannel, posted to the QQ zone.
 */
public class QzoneChannel extends BaseShareAction {

    public QzoneChannel(Context context) {
        super(context);
    }

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (bean == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.onShareResult(ShareChannel.QZONE, ShareCallback.ShareResult.FAILED);
            }
            return;
        }
        Tencent.createInstance(context).shareToQzone((Activity) context, QQChannel.params(bean),
                new TencentShareListener(callback, context, ShareChannel.QZONE, bean));
    }
}
