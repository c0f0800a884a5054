/*
 * Builds share payloads for deals, shops, generic data and topics, each carrying a title, body
 * text, a web link, an image URL and a pair of analytics Params. Every builder returns null for a
 * null source object. Otherwise it formats a landing URL, tags it through
 * ShareUrlBuilder.buildShareUrl with "weixin" and a type name, and normalises the image through
 * ImageUrlUtils.formatUrl. It then wraps two Params, one built with SHARE_RESULT_PRIMARY and one
 * with SHARE_RESULT_SECONDARY, in a ShareMgeParams set on the bean. MgeShareListener later reads
 * these Params to log share results.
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

public class ShareBeanFactory extends ShareBuilder {

    /**
     * Only channelType 2 or 3 produces analytics Params. Any other value leaves both null, so the
     * ShareMgeParams built below holds two nulls.
     */
    public static ShareBaseBean buildDealShare(Context context, Deal deal, int channelType) {
        if (deal == null) {
            return null;
        }
        // The id is inserted with %s, so an id of 123 gives a page path ending in deal/123.html.
        final String url = String.format("http://www.groupbuy.example/deal/%s.html", deal.getId());
        final String imgUrl = ImageUrlUtils.formatUrl(deal.getImgUrl());
        // A null or empty deal title falls back to a fixed share prompt, so the bean never gets an
        // empty title from here.
        final String title = TextUtils.isEmpty(deal.getTitle()) ? "分享个团购给你" : deal.getTitle();
        // The body starts with the price, e.g. price 9.9 gives "仅售9.9元! ", followed by the title
        // formatted with the brand name. The helper receives the raw title, not the fallback
        // chosen above.
        final StringBuilder text = new StringBuilder().append("仅售" + deal.getPrice() + "元! ").append(StringUtils.formatDealTitle(deal.getTitle(), deal.getBrandName()));
        final String webUrl = ShareUrlBuilder.buildShareUrl(url, "weixin", "deal");
        // The tag is null when the discount is zero or negative. Otherwise it is the tagged or
        // untagged resource string, depending on whether any share tags parse from the deal's tag
        // field.
        String originTag = deal.getDiscount() > 0? (CollectionUtils.isEmpty(ShareTagParser.parseShareTags(deal.getTag())) ? context.getString(ShareStrings.DEAL_VALUE_UNTAGGED) : context.getString(ShareStrings.DEAL_VALUE_TAGGED)) : null;
        Params bi = null;
        Params bi2 = null;
        // Both Params share the same channel category, action and tag, and differ only in the
        // result suffix appended to the label.
        if (channelType == 2) {
            bi = new Params(context.getString(ShareStrings.DEAL_CATEGORY_CHANNEL_2), context.getString(ShareStrings.SHARE_ACTION), context.getString(ShareStrings.SHARE_LABEL) + context.getString(ShareStrings.SHARE_RESULT_PRIMARY), originTag);
            bi2 = new Params(context.getString(ShareStrings.DEAL_CATEGORY_CHANNEL_2), context.getString(ShareStrings.SHARE_ACTION), context.getString(ShareStrings.SHARE_LABEL) + context.getString(ShareStrings.SHARE_RESULT_SECONDARY), originTag);
        } else if (channelType == 3) {
            bi = new Params(context.getString(ShareStrings.DEAL_CATEGORY_CHANNEL_3), context.getString(ShareStrings.SHARE_ACTION), context.getString(ShareStrings.SHARE_LABEL) + context.getString(ShareStrings.SHARE_RESULT_PRIMARY), originTag);
            bi2 = new Params(context.getString(ShareStrings.DEAL_CATEGORY_CHANNEL_3), context.getString(ShareStrings.SHARE_ACTION), context.getString(ShareStrings.SHARE_LABEL) + context.getString(ShareStrings.SHARE_RESULT_SECONDARY), originTag);
        }
        ShareMgeParams shareMgeParams = new ShareMgeParams(bi, bi2);
        // Formatting with %s turns the StringBuilder into its String content.
        ShareBaseBean bean = new ShareBaseBean(title, String.format("%s", text), webUrl, imgUrl);
        bean.setMgeParams(shareMgeParams);
        return bean;
    }

    public static ShareBaseBean buildPoiShare(Context context, Poi poi) {
        if (poi == null) {
            return null;
        }
        // %d needs an integral id, e.g. 42 gives shop/42.html.
        final String url = String.format("http://i.groupbuy.example/shop/%d.html", poi.getId());
        final String imgUrl = ImageUrlUtils.formatUrl(poi.getImageUrl());
        // As with deals, a null or empty name falls back to the fixed share prompt.
        final String title = TextUtils.isEmpty(poi.getName()) ? "分享个团购给你" : poi.getName();
        // Address and phone are concatenated without checks, so a null value shows up as the text
        // "null" in the body.
        final String subTitle = "地址：" + poi.getAddress();
        final String telTitle = "，电话：" + poi.getPhone();
        final String webUrl = ShareUrlBuilder.buildShareUrl(url, "weixin", "poi");
        Params bi = new Params(context.getString(ShareStrings.POI_CATEGORY), context.getString(ShareStrings.SHARE_ACTION), context.getString(ShareStrings.SHARE_LABEL) + context.getString(ShareStrings.SHARE_RESULT_PRIMARY), "");
        Params bi2 = new Params(context.getString(ShareStrings.POI_CATEGORY), context.getString(ShareStrings.SHARE_ACTION), context.getString(ShareStrings.SHARE_LABEL) + context.getString(ShareStrings.SHARE_RESULT_SECONDARY), "");
        ShareMgeParams shareMgeParams = new ShareMgeParams(bi, bi2);
        // The body reads "地址：<address>，电话：<phone>。".
        ShareBaseBean bean = new ShareBaseBean(title, subTitle + telTitle + "。", webUrl, imgUrl);
        bean.setMgeParams(shareMgeParams);
        return bean;
    }

    /**
     * The bean itself comes from the inherited buildShareBean with 256. Unlike the other builders,
     * the result string goes in the second Params position and the label alone in the third.
     * Category and tag come from the data object.
     */
    public static ShareBaseBean buildCommonShare(Context context, ShareCommonData data) {
        if (data == null) return null;
        final ShareBaseBean bean = buildShareBean(data, 256);
        final Params bi = new Params(data.getCategory(), context.getString(ShareStrings.SHARE_RESULT_PRIMARY), context.getString(ShareStrings.SHARE_LABEL), data.getTag());
        final Params bi2 = new Params(data.getCategory(), context.getString(ShareStrings.SHARE_RESULT_SECONDARY), context.getString(ShareStrings.SHARE_LABEL), data.getTag());
        ShareMgeParams shareMgeParams = new ShareMgeParams(bi, bi2);
        bean.setMgeParams(shareMgeParams);
        return bean;
    }

    public static ShareBaseBean buildTopicShare(Context context, Topic topic) {
        if (topic == null) {
            return null;
        }
        // The URL comes from the topic's share info, not from a formatted template. The title is
        // used as is, with no fallback.
        final String url = topic.getShareInfo().url;
        final String imgUrl = ImageUrlUtils.formatUrl(topic.getImageUrl());
        final String title = topic.getTitle();
        final String text = topicText(context, topic);
        final String webUrl = ShareUrlBuilder.buildShareUrl(url, "weixin", "topic");
        String Business = context.getString(ShareStrings.TOPIC_CATEGORY_FORMAT);
        // The category resource is a format string, filled with the topic id so each topic logs
        // under its own category.
        Business = String.format(Business, topic.getId());
        Params bi = new Params(Business, context.getString(ShareStrings.SHARE_ACTION), context.getString(ShareStrings.SHARE_LABEL) + context.getString(ShareStrings.SHARE_RESULT_PRIMARY), "");
        Params bi2 = new Params(Business, context.getString(ShareStrings.SHARE_ACTION), context.getString(ShareStrings.SHARE_LABEL) + context.getString(ShareStrings.SHARE_RESULT_SECONDARY), "");
        ShareMgeParams shareMgeParams = new ShareMgeParams(bi, bi2);
        ShareBaseBean bean = new ShareBaseBean(title, text, webUrl, imgUrl);
        bean.setMgeParams(shareMgeParams);
        return bean;
    }

}
