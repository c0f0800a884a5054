/*
 * Routes each share result to analytics logging and, for WeChat, to a status event. onShareResult
 * passes the channel and result to dispatchStatus, which picks a per-channel handler. On COMPLETE
 * or FAILED, that handler calls reportSuccess or reportFailure, and these log the matching Params
 * stored on the bean. The WeChat handler also posts a ShareFlagHolder carrying true or false on a
 * Bus created inside the call.
 */
package com.meituan.android.base.share.mge;

import android.content.Context;

import com.meituan.android.base.share.ShareFlagHolder;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareMgeParams;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareHandler;
import com.sankuai.android.spawn.utils.AnalyticsUtils;
import com.squareup.otto.Bus;

/**
 * 拿到分享结果时，进行相关状态的分发和上报
 */
public class MgeShareListener implements ShareCallback{

    private Context context;
    /**
     * Must be non-null: both report methods dereference it without a check.
     */
    private ShareBaseBean shareBean;

    public MgeShareListener(Context context, ShareBaseBean bean){
        this.context = context;
        this.shareBean = bean;
    }


    /**
     * Logs nothing when the bean has no ShareMgeParams or no success Params, as happens for deal
     * shares with channelType other than 2 or 3.
     */
    private void reportSuccess(){
        ShareMgeParams shareMgeParams = shareBean.getMgeParams();
        if(shareMgeParams == null){
            return;
        }
        ShareMgeParams.Params params = shareMgeParams.getSuccessParams();
        if(params != null){
            AnalyticsUtils.logEvent(params.category, params.action, params.label, params.value);
        }
    }

    /**
     * Mirrors reportSuccess but reads the fail Params, with the same silent skip on nulls.
     */
    private void reportFailure(){
        ShareMgeParams shareMgeParams = shareBean.getMgeParams();
        if(shareMgeParams == null){
            return;
        }
        ShareMgeParams.Params params = shareMgeParams.getFailParams();
        if(params != null){
            AnalyticsUtils.logEvent(params.category, params.action, params.label, params.value );
        }
    }


    /**
     * 发送消息返回结果
     * @param status  分享状态
     */
    private void handleWeixinStatus(ShareCallback.ShareResult status){
        Bus bus = new Bus();
        switch (status){
            case COMPLETE:
                reportSuccess();
                bus.post(new ShareFlagHolder(true));
                break;
            case FAILED:
                reportFailure();
                bus.post(new ShareFlagHolder(false));
                break;
            default:
                break;
        }
    }

    /**
     * Only logs; unlike WeChat, no event is posted. Any status other than COMPLETE or FAILED is
     * ignored.
     */
    private void handleSinaStatus(ShareCallback.ShareResult status){
        switch (status){
            case COMPLETE:
                reportSuccess();
                break;
            case FAILED:
                reportFailure();
                break;
            default:
                break;
        }
    }

    private void handleQzoneStatus(ShareCallback.ShareResult status){
        switch (status){
            case COMPLETE:
                reportSuccess();
                break;
            case FAILED:
                reportFailure();
                break;
            default:
                break;
        }
    }

    /**
     * Both WeChat targets share one handler, and QQ and QZONE share another. Channels not listed
     * fall through with no action.
     */
    public void dispatchStatus(ShareHandler.ShareChannel channel, ShareCallback.ShareResult status){
        switch (channel){
            case WEIXIN_FRIEDN:
            case WEIXIN_CIRCLE:
                handleWeixinStatus(status);
                break;
            case SINA_WEIBO:
                handleSinaStatus(status);
                break;
            case QQ:
            case QZONE:
                handleQzoneStatus(status);
                break;
        }
    }



    @Override
    public void onShareResult(ShareHandler.ShareChannel channel, ShareCallback.ShareResult status) {
        dispatchStatus(channel, status);
    }
}
