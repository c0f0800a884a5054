/*
 * Opens a mail composer through a SENDTO intent, with the EMAIL channel title as subject and the
 * description followed directly by the URL as body. If no activity accepts the intent,
 * ShareMessageCache receives the email-not-found message. A null bean does nothing, and the
 * callback is unused.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sankuai.android.share.ShareMessageCache;
import com.sankuai.android.share.ShareStrings;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareHandler;
import com.sankuai.android.share.util.ShareUtil;

/**
 * 邮件
 */
public class EmailAction extends BaseShareAction {
    public EmailAction(Context context) {
        super(context);
    }

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // NEW_TASK lets the intent start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The bare mailto: data restricts matching to apps that handle email.
        intent.setData(Uri.parse("mailto:"));

        intent.putExtra(Intent.EXTRA_SUBJECT, bean.getChannelTitle(ShareHandler.ShareChannel.EMAIL));
        intent.putExtra(Intent.EXTRA_TEXT, bean.getDescription() + bean.getUrl());
        if (!ShareUtil.startActivitySafely(context, intent)) {
            ShareMessageCache.showMessageRes(context, ShareStrings.emailNotFound);
        }
    }
}
