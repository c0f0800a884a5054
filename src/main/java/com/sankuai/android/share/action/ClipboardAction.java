/*
 * Copies the share content to the system clipboard as plain text, joining title, description and
 * URL in that order with single spaces and skipping empty parts. The outcome is reported only
 * through ShareMessageCache; the ShareCallback is never called.
 */
package com.sankuai.android.share.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.ShareMessageCache;
import com.sankuai.android.share.ShareStrings;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;

/**
 * 复制到粘贴板
 */
public class ClipboardAction extends BaseShareAction {

    public ClipboardAction(Context context) {
        super(context);
    }

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (bean == null) {
            ShareMessageCache.showMessageRes(context, ShareStrings.copyFailed);
            return;
        }

        // Example: title "A", an empty description and url "u" give "A u".
        StringBuilder builder = new StringBuilder(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
        appendDescription(builder, bean);
        appendLink(builder, bean);
        // The builder is empty only when title, description and URL are all empty, and that case
        // is shown as a copy failure.
        if (TextUtils.isEmpty(builder)) {
            ShareMessageCache.showMessageRes(context, ShareStrings.copyFailed);
        } else {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "Label" is only the clip's label; the copied text is the joined content.
            ClipData clipData = ClipData.newPlainText("Label", builder.toString());
            manager.setPrimaryClip(clipData);
            ShareMessageCache.showMessageRes(context, ShareStrings.copySuccess);
        }
    }

    private void appendDescription(StringBuilder builder, ShareBaseBean bean) {
        if (!TextUtils.isEmpty(bean.getDescription())) {
            // A space is added only when something is already in the builder, so an empty title
            // never leaves a leading space.
            if (!TextUtils.isEmpty(builder)) {
                builder.append(' ');
            }
            builder.append(bean.getDescription());
        }
    }

    private void appendLink(StringBuilder builder, ShareBaseBean bean) {
        if (!TextUtils.isEmpty(bean.getUrl())) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append(' ');
            }
            builder.append(bean.getUrl());
        }
    }
}
