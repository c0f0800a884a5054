/*
 * Turns IUiListener callbacks for a QQ or QZONE share into three things: a ShareCallback result,
 * an on-screen message and a statistics event. Each of onComplete, onError and onCancel first
 * notifies the optional listener with the stored channel. Each then calls reportShareResult, which
 * builds a label map from the channel and the share bean. It sends that map only when statistics
 * are enabled, and getShareType supplies its type label. The constructor sets all four fields
 * once.
 */
package com.sankuai.android.share.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.share.ShareStatisticsHelper;
import com.meituan.android.base.util.StatisticsUtils;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.sankuai.android.share.ShareMessageCache;
import com.sankuai.android.share.ShareStrings;
import com.sankuai.android.share.bean.ShareBaseBean;

import java.util.HashMap;
import java.util.Map;

public class TencentShareListener implements com.tencent.tauth.IUiListener {
    private Context context;
    private com.sankuai.android.share.interfaces.ShareHandler.ShareChannel channel;
    private com.sankuai.android.share.interfaces.ShareCallback listener = null;
    private ShareBaseBean shareBean;

    /**
     * Classifies the bean for the type label. A non-empty URL or the H5 flag wins over an image,
     * so a bean with both a URL and an image URL reports "H5". An image URL alone gives "图片", and
     * neither gives an empty string. It reads shareBean without a null check, so it is only called
     * once the bean is known to be non-null.
     */
    private String getShareType() {
        if (!TextUtils.isEmpty(this.shareBean.getUrl()) || this.shareBean.isH5()) {
            return "H5";
        }
        if (TextUtils.isEmpty(this.shareBean.getImageUrl())) {
            return "";
        }
        return "图片";
    }

    public TencentShareListener(com.sankuai.android.share.interfaces.ShareCallback listener, Context context, com.sankuai.android.share.interfaces.ShareHandler.ShareChannel channel, ShareBaseBean shareBean) {
        this.listener = listener;
        this.context = context;
        this.channel = channel;
        this.shareBean = shareBean;
    }

    @Override
    public void onCancel() {
        if (this.listener != null) {
            this.listener.onShareResult(this.channel, com.sankuai.android.share.interfaces.ShareCallback.ShareResult.CANCEL);
        }
        // Cancel is reported with result "fail" and sort "2". That sort value separates it from an
        // SDK error, which is also "fail" but uses sort "-999".
        reportShareResult("fail", "2");
    }

    @Override
    public void onComplete(Object response) {
        if (this.context != null) {
            // The success message needs a context, but the listener is still notified when the
            // context is null.
            ShareMessageCache.showMessageRes(this.context, ShareStrings.share_success);
        }
        if (this.listener != null) {
            this.listener.onShareResult(this.channel, com.sankuai.android.share.interfaces.ShareCallback.ShareResult.COMPLETE);
        }
        reportShareResult("success", "-999");
    }

    @Override
    public void onError(com.tencent.tauth.UiError error) {
        // The SDK's error message is shown only when both the error and a context exist; FAILED
        // reaches the listener either way.
        if (!(error == null || this.context == null)) {
            ShareMessageCache.showMessage(this.context, error.errorMessage);
        }
        if (this.listener != null) {
            this.listener.onShareResult(this.channel, com.sankuai.android.share.interfaces.ShareCallback.ShareResult.FAILED);
        }
        reportShareResult("fail", "-999");
    }

    /**
     * Sends nothing when result is empty or statistics are disabled. The title labels are "qq" for
     * QQ, "qqzone" for QZONE and empty strings for every other channel.
     */
    private void reportShareResult(String result, String shareSort) {
        if (!TextUtils.isEmpty(result) && StatisticsFacade.isStatisticsEnabled()) {
            Map<String, Object> labMap = new HashMap<>();
            if (this.channel == com.sankuai.android.share.interfaces.ShareHandler.ShareChannel.QQ) {
                labMap.put("title", "qq");
                labMap.put("title_name", "QQ");
            } else if (this.channel != com.sankuai.android.share.interfaces.ShareHandler.ShareChannel.QZONE) {
                labMap.put("title", "");
                labMap.put("title_name", "");
            } else {
                labMap.put("title", "qqzone");
                labMap.put("title_name", "QQ空间");
            }
            labMap.put("result", result);
            // With a null bean every bean-derived label becomes an empty string, so the event
            // always carries the same keys.
            if (this.shareBean != null) {
                String bgName;
                String buName;
                if (TextUtils.isEmpty(this.shareBean.getBgName())) {
                    bgName = "";
                } else {
                    bgName = this.shareBean.getBgName();
                }
                labMap.put("bg_name", bgName);
                if (TextUtils.isEmpty(this.shareBean.getBuName())) {
                    buName = "";
                } else {
                    buName = this.shareBean.getBuName();
                }
                labMap.put("bu_name", buName);
                labMap.put("cid", this.shareBean.getCid());
                labMap.put("type", getShareType());
            } else {
                labMap.put("bg_name", "");
                labMap.put("bu_name", "");
                labMap.put("cid", "");
                labMap.put("type", "");
            }
            labMap.put("wxapp", "");
            labMap.put("pagenm", ShareStatisticsHelper.getPageName());
            // sort carries the caller's code: "2" for cancel and "-999" for both complete and
            // error.
            labMap.put("sort", shareSort);
            StatisticsUtils.createEvent("b_e7rrs", labMap).setCid("c_sxr976a").send();
        }
    }
}
