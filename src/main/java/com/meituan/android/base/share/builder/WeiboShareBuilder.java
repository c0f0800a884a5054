/*
 * Builds Weibo payloads from a deal, a shop (Poi), a topic or ShareCommonData, returning null for
 * null input. The deal, shop and topic beans carry a null title and a description from the
 * inherited text helpers with a " @悦享" suffix, plus a channel-tagged URL and a formatted image
 * URL. Each attaches a ShareMgeParams pair for page and channel analytics. For deals, the category
 * depends on the caller's mgeType and the value depends on the deal's rating and tags. The common
 * path delegates to buildShareBean with code 1, which selects getWeiboContent.
 */
package com.meituan.android.base.share.builder;

import android.content.Context;

import com.meituan.android.base.share.ShareCommonData;
import com.meituan.android.base.share.ShareStrings;
import com.meituan.android.base.share.ShareTagParser;
import com.meituan.android.base.share.ShareUrlBuilder;
import com.meituan.android.base.util.ImageUrlUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareMgeParams;
import com.sankuai.android.share.bean.ShareMgeParams.Params;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.dao.Poi;
import com.sankuai.meituan.model.datarequest.topic.Topic;
import com.sankuai.model.CollectionUtils;

public class WeiboShareBuilder extends ShareBuilder {

    /**
     * mgeType picks the analytics category. Only 2 and 3 are handled, and any other value leaves
     * both param sets null, so ShareMgeParams receives two nulls.
     */
    public static ShareBaseBean createDealShare(Context context, Deal deal, int mgeType) {
        if (deal == null) {
            return null;
        }
        String shareWebUrl = String.format("http://www.groupdeals.example/deal/%s.html", deal.getId());
        String bgImageUrl = ImageUrlUtils.formatImageUrl(deal.getImageUrl());
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "weibo", "deal");
        // dealText sums this with the share-text length and checks the result against 140, so
        // share text up to 100 characters is kept as-is; otherwise the brand, price and title
        // composition is used.
        int urlLength = 40;
        String desc = dealText(deal, urlLength) + " @悦享";
        // value stays null for a rating of zero or below. A positive rating picks the with-tags or
        // without-tags string, depending on whether the parsed tag list is empty.
        String value = null;
        if (deal.getRating() > 0) {
            value = context.getString(CollectionUtils.isEmpty(ShareTagParser.parseShareTags(deal.getTags()))
                    ? ShareStrings.share_deal_without_tags : ShareStrings.share_deal_with_tags);
        }
        Params paramsFromPage = null;
        Params paramsFromChannel = null;
        switch (mgeType) {
            case 2:
                // Cases 2 and 3 differ only in the category resource. The third argument joins the
                // Weibo channel string with the page or channel marker.
                paramsFromPage = new Params(context.getString(ShareStrings.share_deal_type2), context.getString(ShareStrings.share_title),
                        context.getString(ShareStrings.share_channel_weibo) + context.getString(ShareStrings.share_mge_page), value);
                paramsFromChannel = new Params(context.getString(ShareStrings.share_deal_type2), context.getString(ShareStrings.share_title),
                        context.getString(ShareStrings.share_channel_weibo) + context.getString(ShareStrings.share_mge_channel), value);
                break;
            case 3:
                paramsFromPage = new Params(context.getString(ShareStrings.share_deal_type3), context.getString(ShareStrings.share_title),
                        context.getString(ShareStrings.share_channel_weibo) + context.getString(ShareStrings.share_mge_page), value);
                paramsFromChannel = new Params(context.getString(ShareStrings.share_deal_type3), context.getString(ShareStrings.share_title),
                        context.getString(ShareStrings.share_channel_weibo) + context.getString(ShareStrings.share_mge_channel), value);
                break;
        }

        ShareMgeParams shareMgeParams = new ShareMgeParams(paramsFromPage, paramsFromChannel);
        // The title is passed as null, so the share carries only description, URL and image.
        ShareBaseBean shareBaseBean = new ShareBaseBean(null, desc, shareWebUrl, bgImageUrl);
        shareBaseBean.setMgeParams(shareMgeParams);
        return shareBaseBean;
    }

    public static ShareBaseBean createPoiShare(Context context, Poi poi) {
        if (poi == null) {
            return null;
        }
        // %d requires an integral poi id, or String.format throws.
        String shareWebUrl = String.format("http://www.groupdeals.example/shop/%d.html", poi.getId());
        String bgImageUrl = ImageUrlUtils.formatImageUrl(poi.getImageUrl());
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "weibo", "poi");
        String desc = poiText(poi) + " @悦享";
        // Shop analytics use a fixed category and an empty value, independent of any
        // caller-supplied type.
        Params paramsFromPage = new Params(context.getString(ShareStrings.share_poi), context.getString(ShareStrings.share_title),
                context.getString(ShareStrings.share_channel_weibo) + context.getString(ShareStrings.share_mge_page), "");
        Params paramsFromChannel = new Params(context.getString(ShareStrings.share_poi), context.getString(ShareStrings.share_title),
                context.getString(ShareStrings.share_channel_weibo) + context.getString(ShareStrings.share_mge_channel), "");
        ShareMgeParams shareMgeParams = new ShareMgeParams(paramsFromPage, paramsFromChannel);
        ShareBaseBean shareBaseBean = new ShareBaseBean(null, desc, shareWebUrl, bgImageUrl);
        shareBaseBean.setMgeParams(shareMgeParams);
        return shareBaseBean;
    }

    public static ShareBaseBean createCommonShare(Context context, ShareCommonData shareCommonData) {
        if (shareCommonData == null) {
            return null;
        }
        // Code 1 reads getWeiboContent, falling back to getContent when it is empty.
        ShareBaseBean baseBean = ShareBuilder.buildShareBean(shareCommonData, 1);
        // The argument layout here differs from the other methods in this class. The page/channel
        // marker is the second argument and the bare channel string the third, whereas the others
        // put share_title second and concatenate channel and marker into the third.
        Params paramsFromPage = new Params(shareCommonData.getMgeCategory(), context.getString(ShareStrings.share_mge_page), context.getString(ShareStrings.share_channel_weibo), shareCommonData.getMgeValue());
        Params paramsFromChannel = new Params(shareCommonData.getMgeCategory(), context.getString(ShareStrings.share_mge_channel), context.getString(ShareStrings.share_channel_weibo), shareCommonData.getMgeValue());
        baseBean.setMgeParams(new ShareMgeParams(paramsFromPage, paramsFromChannel));
        return baseBean;
    }

    public static ShareBaseBean createTopicShare(Context context, Topic topic) {
        if (topic == null) {
            return null;
        }
        // topic.getShareInfo() must be non-null to supply the base URL.
        String shareWebUrl = topic.getShareInfo().url;
        String bgImageUrl = ImageUrlUtils.formatImageUrl(topic.getImageUrl());
        String title = null;
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "weibo", "topic");
        String desc = topicText(context, topic) + " @悦享";
        // share_topic_format is filled with the topic name, and the result becomes the category of
        // both analytics param sets.
        String socialPlatformTitle = String.format(context.getString(ShareStrings.share_topic_format), topic.getName());
        Params paramsFromPage = new Params(socialPlatformTitle, context.getString(ShareStrings.share_title),
                context.getString(ShareStrings.share_channel_weibo) + context.getString(ShareStrings.share_mge_page), "");
        Params paramsFromChannel = new Params(socialPlatformTitle, context.getString(ShareStrings.share_title),
                context.getString(ShareStrings.share_channel_weibo) + context.getString(ShareStrings.share_mge_channel), "");
        ShareMgeParams shareMgeParams = new ShareMgeParams(paramsFromPage, paramsFromChannel);
        ShareBaseBean shareBaseBean = new ShareBaseBean(title, desc, shareWebUrl, bgImageUrl);
        shareBaseBean.setMgeParams(shareMgeParams);
        return shareBaseBean;
    }
}
