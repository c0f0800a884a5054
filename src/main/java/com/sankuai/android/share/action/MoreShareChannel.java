package com.sankuai.android.share.action;

import android.content.Context;
import android.content.Intent;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.util.ShareUtil;

/**
 * 更多: the system share sheet, for any app that takes text.
 */
public class MoreShareChannel extends BaseShareAction {

    public MoreShareChannel(Context context) {
        super(context);
    }

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, bean.getDescription() + bean.getUrl());
        boolean success = ShareUtil.startActivitySafely(context, Intent.createChooser(intent, bean.getTitle()));
        if (callback != null) {
            callback.onShareResult(ShareChannel.MORE_SHARE, success ? ShareCallback.ShareResult.COMPLETE : ShareCallback.ShareResult.FAILED);
        }
    }
}
