/*
 * Builds WeChat Moments payloads from a deal, a shop (Poi), a topic or ShareCommonData, returning
 * null for null input. The deal and shop paths compose their own titles and descriptions rather
 * than calling dealText or poiText. The topic path uses topicText with no suffix. Every path tags
 * its URL with "weixinpengyouquan" except the common one, which calls buildShareBean with code 128
 * so that getWeixinMomentsContent is read. Analytics params follow the same page/channel pattern
 * as the Weibo builder, with deal categories chosen by mgeType.
 */
package com.meituan.android.base.share.builder;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.share.ShareCommonData;
import com.meituan.android.base.share.ShareStrings;
import com.meituan.android.base.share.ShareTagParser;
import com.meituan.android.base.share.ShareUrlBuilder;
import com.meituan.android.base.util.ImageUrlUtils;
import com.meituan.android.base.util.StringUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareMgeParams;
import com.sankuai.android.share.bean.ShareMgeParams.Params;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.dao.Poi;
import com.sankuai.meituan.model.datarequest.topic.Topic;
import com.sankuai.model.CollectionUtils;

public class WeixinMomentsShareBuilder extends ShareBuilder {

    public static ShareBaseBean createDealShare(Context context, Deal deal, int mgeType) {
        if (deal == null) {
            return null;
        }
        String shareWebUrl = String.format("http://www.groupdeals.example/deal/%s.html", deal.getId());
        String bgImageUrl = ImageUrlUtils.formatImageUrl(deal.getImageUrl());
        // The formatted deal title serves as the description, and for branded deals it is also
        // embedded in the title.
        String desc = StringUtils.formatDealTitle(deal.getTitle(), deal.getBrandName());
        // A brandless deal uses the raw title. Otherwise brand "A" with formatted title "B" gives
        // "【A】B", so title and description repeat the same text.
        String shareTitle = (TextUtils.isEmpty(deal.getBrandName())
                ? deal.getTitle() : String.format("【%s】%s", deal.getBrandName(), desc));
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "weixinpengyouquan", "deal");
        // A null value is kept when the rating is zero or below. A positive rating yields the
        // with-tags string if parsed tags exist, otherwise the without-tags string.
        String value = null;
        if (deal.getRating() > 0) {
            value = context.getString(CollectionUtils.isEmpty(ShareTagParser.parseShareTags(deal.getTags()))
                    ? ShareStrings.share_deal_without_tags : ShareStrings.share_deal_with_tags);
        }
        Params paramsFromPage = null;
        Params paramsFromChannel = null;
        // Only mgeType 2 or 3 creates analytics params, differing only in the category resource.
        // Other values leave both null.
        switch (mgeType) {
            case 2:
                paramsFromPage = new Params(context.getString(ShareStrings.share_deal_type2), context.getString(ShareStrings.share_title),
                        context.getString(ShareStrings.share_channel_weixin_moments) + context.getString(ShareStrings.share_mge_page), value);
                paramsFromChannel = new Params(context.getString(ShareStrings.share_deal_type2), context.getString(ShareStrings.share_title),
                        context.getString(ShareStrings.share_channel_weixin_moments) + context.getString(ShareStrings.share_mge_channel), value);
                break;
            case 3:
                paramsFromPage = new Params(context.getString(ShareStrings.share_deal_type3), context.getString(ShareStrings.share_title),
                        context.getString(ShareStrings.share_channel_weixin_moments) + context.getString(ShareStrings.share_mge_page), value);
                paramsFromChannel = new Params(context.getString(ShareStrings.share_deal_type3), context.getString(ShareStrings.share_title),
                        context.getString(ShareStrings.share_channel_weixin_moments) + context.getString(ShareStrings.share_mge_channel), value);
                break;
        }
        ShareMgeParams shareMgeParams = new ShareMgeParams(paramsFromPage, paramsFromChannel);
        // The title comes from shareTitle, unlike the Weibo deal share, which passes a null title.
        ShareBaseBean shareBaseBean = new ShareBaseBean(shareTitle, desc, shareWebUrl, bgImageUrl);
        shareBaseBean.setMgeParams(shareMgeParams);
        return shareBaseBean;
    }

    public static ShareBaseBean createPoiShare(Context context, Poi poi) {
        if (poi == null) {
            return null;
        }
        String shareWebUrl = String.format("http://i.groupdeals.example/shop/%d.html", poi.getId());
        String bgImageUrl = ImageUrlUtils.formatImageUrl(poi.getImageUrl());
        // A null or empty shop name falls back to the fixed generic title.
        String title = TextUtils.isEmpty(poi.getName()) ? "分享个团购给你" : poi.getName();
        // The name is left out of the description because it already forms the title. A null
        // address or phone becomes the text "null" through string concatenation.
        String desc = "地址：" + poi.getAddress() + "，电话：" + poi.getPhone();
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "weixinpengyouquan", "poi");
        Params paramsFromPage = new Params(context.getString(ShareStrings.share_poi), context.getString(ShareStrings.share_title),
                context.getString(ShareStrings.share_channel_weixin_moments) + context.getString(ShareStrings.share_mge_page), "");
        Params paramsFromChannel = new Params(context.getString(ShareStrings.share_poi), context.getString(ShareStrings.share_title),
                context.getString(ShareStrings.share_channel_weixin_moments) + context.getString(ShareStrings.share_mge_channel), "");
        ShareMgeParams shareMgeParams = new ShareMgeParams(paramsFromPage, paramsFromChannel);
        // The closing "。" is appended here rather than in desc.
        ShareBaseBean shareBaseBean = new ShareBaseBean(title, desc + "。", shareWebUrl, bgImageUrl);
        shareBaseBean.setMgeParams(shareMgeParams);
        return shareBaseBean;
    }

    public static ShareBaseBean createCommonShare(Context context, ShareCommonData shareCommonData) {
        if (shareCommonData == null) {
            return null;
        }
        // Code 128 selects getWeixinMomentsContent, with fallback to getContent when empty. The
        // URL from the share data is not tagged.
        ShareBaseBean baseBean = ShareBuilder.buildShareBean(shareCommonData, 128);
        // The page/channel marker goes in the second argument and the bare channel string in the
        // third, the reverse of the layout used by the deal, shop and topic methods.
        Params paramsFromPage = new Params(shareCommonData.getMgeCategory(), context.getString(ShareStrings.share_mge_page), context.getString(ShareStrings.share_channel_weixin_moments), shareCommonData.getMgeValue());
        Params paramsFromChannel = new Params(shareCommonData.getMgeCategory(), context.getString(ShareStrings.share_mge_channel), context.getString(ShareStrings.share_channel_weixin_moments), shareCommonData.getMgeValue());
        baseBean.setMgeParams(new ShareMgeParams(paramsFromPage, paramsFromChannel));
        return baseBean;
    }

    public static ShareBaseBean createTopicShare(Context context, Topic topic) {
        if (topic == null) {
            return null;
        }
        // topic.getShareInfo() must be non-null, because its url is the base that is tagged below.
        String shareWebUrl = topic.getShareInfo().url;
        String bgImageUrl = ImageUrlUtils.formatImageUrl(topic.getImageUrl());
        // Unlike the Weibo topic share, the topic text gets no " @悦享" suffix and the topic title
        // is kept.
        String desc = topicText(context, topic);
        String title = topic.getTitle();
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "weixinpengyouquan", "topic");
        // The topic name fills the share_topic_format resource, producing the analytics category
        // shared by both param sets.
        String socialPlatformTitle = String.format(context.getString(ShareStrings.share_topic_format), topic.getName());
        Params paramsFromPage = new Params(socialPlatformTitle, context.getString(ShareStrings.share_title),
                context.getString(ShareStrings.share_channel_weixin_moments) + context.getString(ShareStrings.share_mge_page), "");
        Params paramsFromChannel = new Params(socialPlatformTitle, context.getString(ShareStrings.share_title),
                context.getString(ShareStrings.share_channel_weixin_moments) + context.getString(ShareStrings.share_mge_channel), "");
        ShareMgeParams shareMgeParams = new ShareMgeParams(paramsFromPage, paramsFromChannel);
        ShareBaseBean shareBaseBean = new ShareBaseBean(title, desc, shareWebUrl, bgImageUrl);
        shareBaseBean.setMgeParams(shareMgeParams);
        return shareBaseBean;
    }
}
