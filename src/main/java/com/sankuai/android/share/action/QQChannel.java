package com.sankuai.android.share.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.TencentShareListener;
import com.tencent.tauth.Tencent;

/**
 * QQ好友: the QQ SDK needs an Activity; the outcome comes back through TencentShareListener.
 */
public class QQChannel extends BaseShareAction {

    public QQChannel(Context context) {
        super(context);
    }

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (bean == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            if (callback != null) {
                callback.onShareResult(ShareChannel.QQ, ShareCallback.ShareResult.FAILED);
            }
            return;
        }
        Tencent.createInstance(context).shareToQQ((Activity) context, params(bean),
                new TencentShareListener(callback, context, ShareChannel.QQ, bean));
    }

    static Bundle params(ShareBaseBean bean) {
        Bundle params = new Bundle();
        params.putString("title", bean.getTitle());
        params.putString("summary", bean.getDescription());
        params.putString("targetUrl", bean.getUrl());
        params.putString("imageUrl", bean.getImageUrl());
        return params;
    }
}
