/*
 * Hands the share to WeiboShareActivity, started for result with request code 1, but only when the
 * context is an Activity; other contexts do nothing. The bean travels as an extra together with
 * the context's hashCode, the same per-Context key that ShareMessageCache uses.
 */
package com.sankuai.android.share.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sankuai.android.share.WeiboShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;

public class WeiboAction extends OauthShareChannel {
    public WeiboAction(Context context) {
        super(context);
    }

    @Override
    public void share(ShareBaseBean bean, ShareCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(context, WeiboShareActivity.class);
            // Descriptions longer than 1024 characters are cut to their first 1024, and the change
            // is made to the caller's own bean.
            if (!TextUtils.isEmpty(bean.getDescription()) && bean.getDescription().length() > 1024) {
                bean.setDescription(bean.getDescription().substring(0, 1024));
            }
            intent.putExtra("extra_share_data", bean);
            intent.putExtra("hashCode", context.hashCode());
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }
}
