/*
 * Share screen that builds per-channel share content for a deal, poi, topic or generic payload and
 * logs analytics at each step. createShareBeans stores the payload in a field and builds a table
 * of beans keyed by channel. onShareTypeSelected logs the pick according to shareContentType.
 * startShare may first fetch an image URL in a background loader, write it into the chosen
 * channel's bean and then call itself again. The imageLoaded flag links the loader callback to
 * startShare and is cleared on each resume. onSharePlatformSelected passes the outcome to
 * MgeShareListener.
 */
package com.meituan.android.base.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meituan.android.base.share.mge.MgeShareListener;
import com.meituan.android.base.share.retrofit.ApiResponse2;
import com.meituan.android.base.share.retrofit.ShareApiClient;
import com.meituan.android.base.share.retrofit.ImageUrl;
import com.sankuai.android.share.BaseShareActivity;
import com.sankuai.android.share.ShareChannelLabels;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareHandler;
import com.sankuai.android.spawn.utils.AnalyticsUtils;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.dao.Poi;
import com.sankuai.meituan.model.datarequest.topic.Topic;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.model.CollectionUtils;

public class CommonShareActivity extends BaseShareActivity {

    /**
     * Set only when the share payload is a ShareCommonData; while it is null, the dialog-shown log
     * is skipped and shareCommonData is handed null, so it logs nothing.
     */
    private ShareCommonData commonData;
    private Deal deal;
    private Poi poi;
    private Topic topic;
    /**
     * Set by the loader callback just before it calls startShare again, so the second pass skips
     * the fetch; onResume clears it.
     */
    private boolean imageLoaded;

    /**
     * Logs the dialog-shown event only for generic payloads; called from onCreate after
     * super.onCreate, so commonData is non-null only if createShareBeans has already run by then.
     */
    private void showShareDialog() {
        if (null != commonData) {
            AnalyticsUtils.logEvent(commonData.getStatCategory(), getResources().getString(R.string.share_stat_show), "", commonData.getStatValue());
        }
    }

    /**
     * Turns the chosen platform into the integer keys ShareItemsBuilder uses for its table (for
     * example WEIXIN_CIRCLE becomes 256, QQ becomes 512), looks up that bean and reports the
     * result through MgeShareListener. Platforms without a case keep -1 and report nothing, as
     * does a key whose bean is missing.
     */
    @Override
    protected void onSharePlatformSelected(ShareHandler.ShareChannel shareChannel,
                                           ShareCallback.ShareResult shareResult) {
        if (shareChannel == null) {
            return;
        }
        int channel = -1;
        switch (shareChannel) {
            case SINA_WEIBO:
                channel = 1;
                break;
            case WEIXIN_CIRCLE:
                channel = 256;
                break;
            case WEIXIN_FRIEDN:
                channel = 128;
                break;
            case QQ:
                channel = 512;
                break;
            case QZONE:
                channel = 2;
                break;
        }
        ShareBaseBean shareBaseBean = channel == -1 ? null : getShareBean(channel);
        if (shareBaseBean != null) {
            new MgeShareListener(this, shareBaseBean).onShareResult(shareChannel, shareResult);
        }
    }

    /**
     * Logs which channel was picked, dispatching on shareContentType: 1 topic, 2 deal, 3 deal
     * coupon, 4 app, 5 generic data; any other value logs nothing. shareType only supplies the
     * channel label.
     */
    @Override
    protected void onShareTypeSelected(int shareType) {
        switch (shareContentType) {
            case 1:
                shareTopic(this, topic, shareType);
                break;
            case 2:
                shareDeal(this, deal, shareType);
                break;
            case 3:
                shareDealCoupon(this, deal, shareType);
                break;
            case 4:
                shareApp(this, shareType);
                break;
            case 5:
                shareCommonData(this, commonData, shareType);
                break;
        }
    }

    /**
     * Stores the payload in the field for its runtime type and builds the channel table for it;
     * null or an unmatched type returns null. Because the checks are separate ifs, the last
     * matching branch decides the table.
     */
    @Override
    protected SparseArray<ShareBaseBean> createShareBeans(Object shareData) {
        SparseArray<ShareBaseBean> bean = null;
        if (shareData != null) {
            if (shareData instanceof Poi) {
                poi = (Poi) shareData;
                bean = ShareItemsBuilder.buildPoiShareItems(this, poi);
            }

            if (shareData instanceof Deal) {
                deal = (Deal) shareData;
                // Content type 2 builds deal beans with share type 2; every other content type, 3
                // included, is passed as 3.
                if (shareContentType == 2) {
                    bean = ShareItemsBuilder.buildDealShareItems(this, deal, 2);
                } else {
                    bean = ShareItemsBuilder.buildDealShareItems(this, deal, 3);
                }
            }

            if (shareData instanceof Topic) {
                topic = (Topic) shareData;
                bean = ShareItemsBuilder.buildTopicShareItems(this, topic);
            }

            if (shareData instanceof ShareCommonData) {
                commonData = (ShareCommonData) shareData;
                bean = ShareItemsBuilder.buildCommonShareItems(this, commonData);
            }
        }

        return bean;
    }

    /**
     * The last label stays empty unless the deal has a positive discount; then it records whether
     * the deal's tag JSON parsed to at least one tag, so malformed JSON counts as no tag.
     */
    protected void shareDeal(Context context, Deal deal, int shareType) {
        String shareTag = "";
        if (deal != null && deal.getDiscount() > 0) {
            shareTag = context.getString(
                    CollectionUtils.isEmpty(ShareTagParser.parseShareTags(deal.getTagsJson()))
                            ? R.string.share_stat_no_tag
                            : R.string.share_stat_with_tag);
            }
        AnalyticsUtils.logEvent(context.getString(R.string.share_stat_deal),
                context.getString(R.string.share_stat_select),
                ShareChannelLabels.getChannelLabel(this, shareType),
                shareTag);
    }

    /**
     * Same logic as shareDeal, logged under the deal-coupon category.
     */
    protected void shareDealCoupon(Context context, Deal deal, int shareType) {
        String shareTag = "";
        if (deal != null && deal.getDiscount() > 0) {
            shareTag = context.getString(
                    CollectionUtils.isEmpty(ShareTagParser.parseShareTags(deal.getTagsJson()))
                            ? R.string.share_stat_no_tag
                            : R.string.share_stat_with_tag);
        }
        AnalyticsUtils.logEvent(
                context.getString(R.string.share_stat_deal_coupon),
                context.getString(R.string.share_stat_select),
                ShareChannelLabels.getChannelLabel(this, shareType),
                shareTag);
    }

    /**
     * App shares carry no payload, so only the category, action and channel label are logged.
     */
    protected void shareApp(Context context, int shareType) {
        AnalyticsUtils.logEvent(context.getString(R.string.share_stat_app), context.getString(R.string.share_stat_select), ShareChannelLabels
                .getChannelLabel(this, shareType));
    }

    /**
     * Uses the stat category as the event name and falls back to the title when it is null or
     * empty; a null payload logs nothing.
     */
    protected void shareCommonData(Context context, ShareCommonData shareCommonData, int shareType) {
        if (shareCommonData != null) {
            String shareTitle = shareCommonData.getStatCategory();
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = shareCommonData.getTitle();
            }
            AnalyticsUtils.logEvent(shareTitle, context.getString(R.string.share_stat_select), ShareChannelLabels
                    .getChannelLabel(this, shareType), shareCommonData.getStatValue());
        }
    }

    protected void shareTopic(Context context, Topic topic, int shareType) {
        // The topic's share message fills the format placeholder in the topic category; a missing
        // topic or share info yields an empty string.
        String shareTitle = topic != null && topic.getShareInfo() != null ? topic.getShareInfo().message : "";
        AnalyticsUtils.logEvent(String.format(context.getString(R.string.share_stat_topic), shareTitle), context
                .getString(R.string.share_stat_select), ShareChannelLabels.getChannelLabel(this, shareType));
    }

    /**
     * Two-pass share. On the first call, content types 2 and 3 start loader 1 with the deal id and
     * type 4 with the poi id, then return; the callback sets imageLoaded and calls back in, which
     * destroys the loader and hands off to the base class. Other content types share at once. If
     * the needed deal or poi is null, nothing is shared.
     */
    @Override
    protected void startShare(int channel) {
        if (imageLoaded) {
            // Destroying loader 1 before sharing means its finished result is not delivered to the
            // callback again.
            getSupportLoaderManager().destroyLoader(1);
            super.startShare(channel);
            return;
        }

        if (shareContentType == 2 || shareContentType == 3 || shareContentType == 4) {
            if (shareContentType == 3 || shareContentType == 2) {
                if (deal == null) {
                    return;
                }
                // restartLoader drops any earlier fetch, so the result that arrives is for this
                // channel; API type 1 is asked with the deal id.
                getSupportLoaderManager().restartLoader(1, null, new ShareImageLoaderCallbacks(1, deal.getId(), channel));
            } else {
                if (poi == null) {
                    return;
                }
                // API type 2 is asked with the poi id, which the callback keeps in its dealId
                // field.
                getSupportLoaderManager().restartLoader(1, null, new ShareImageLoaderCallbacks(2, poi.getId(), channel));
            }
        } else {
            getSupportLoaderManager().destroyLoader(1);
            super.startShare(channel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showShareDialog();
    }

    /**
     * Clearing the flag makes each share after returning to this screen fetch the image again
     * instead of reusing the earlier pass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imageLoaded = false;
    }

    /**
     * Callbacks for one image fetch, carrying the API type, the item id and the channel whose bean
     * receives the URL.
     */
    private class ShareImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {

        private int type;
        private long dealId;
        private int channel;

        private ShareImageLoaderCallbacks(int type, long dealId, int channel) {
            this.type = type;
            this.dealId = dealId;
            this.channel = channel;
        }

        /**
         * A non-empty URL replaces the channel bean's image. An empty or null result, which also
         * covers a failed request, still goes ahead, so the share uses whatever image the bean
         * already had.
         */
        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            if (!TextUtils.isEmpty(data)) {
                ShareBaseBean shareBaseBean = getShareBean(channel);
                if (null != shareBaseBean) {
                    shareBaseBean.setImageUrl(data);
                }
            }
            // The flag has to be set before startShare runs, or startShare would restart the
            // loader and fetch again.
            imageLoaded = true;
            startShare(channel);
        }

        @Override
        public Loader<String> onCreateLoader(int loaderId, Bundle args) {
            // Anonymous loader that makes a blocking API call inside loadInBackground.
            return new AsyncTaskLoader<String>(CommonShareActivity.this) {
                @Override
                public String loadInBackground() {
                    try {
                        Response<ApiResponse2<ImageUrl>> response = ShareApiClient.getInstance
                                (getContext
                                        ()).fetchShareImageUrl(type, dealId)
                                .execute();
                        // Returns null when the response, its body or its data is missing; any
                        // exception is swallowed and also yields null.
                        if (null != response && null != response.body() && response.body().data != null) {
                            return response.body().data.url;
                        }
                    } catch (Exception e) {
                        //ignore
                    }

                    return null;
                }

                @Override
                protected void onStartLoading() {
                    // forceLoad on each start means nothing is cached, so every start runs a fresh
                    // request.
                    forceLoad();
                }

                @Override
                protected void onStopLoading() {
                    // Cancels the pending load when the loader is stopped.
                    cancelLoad();
                }
            };
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
            //ignore
        }
    }
}
