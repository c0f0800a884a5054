/*
 * Turns a deal, a shop (Poi), a topic or generic ShareCommonData into a ShareBaseBean for the QQ
 * channel, and each method returns null when its input is null. The deal, shop and topic paths
 * build a title, a description, a formatted image URL and a web URL tagged by ShareUrlBuilder with
 * "qq" and the content type. The description text comes from the inherited poiText and topicText
 * helpers. The common path hands off to ShareBuilder.buildShareBean with code 512 and then
 * attaches page and channel analytics params. All methods are static and share no state, so call
 * order does not matter.
 */
package com.meituan.android.base.share.builder;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.share.ShareCommonData;
import com.meituan.android.base.share.ShareStrings;
import com.meituan.android.base.share.ShareUrlBuilder;
import com.meituan.android.base.util.ImageUrlUtils;
import com.meituan.android.base.util.StringUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareMgeParams;
import com.sankuai.android.share.bean.ShareMgeParams.Params;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.dao.Poi;
import com.sankuai.meituan.model.datarequest.topic.Topic;

public class QqShareBuilder extends ShareBuilder {

    public static ShareBaseBean createDealShare(Context context, Deal deal) {
        if (deal == null) {
            return null;
        }
        // The id is inserted with %s, so any id type formats through its string form before the
        // URL is tagged below.
        String shareWebUrl = String.format("http://www.groupdeals.example/deal/%s.html", deal.getId());
        String bgImageUrl = ImageUrlUtils.formatImageUrl(deal.getImageUrl());
        // A null or empty brand name falls back to a fixed generic title.
        String title = !TextUtils.isEmpty(deal.getBrandName()) ? deal.getBrandName() : "分享个团购给你";
        // The price is joined through its string form, and the formatted deal title is appended to
        // this price sentence.
        String desc = "仅售" + deal.getPrice() + "元! ";
        desc = desc + StringUtils.formatDealTitle(deal.getTitle(), deal.getBrandName());
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "qq", "deal");
        return new ShareBaseBean(title, desc, shareWebUrl, bgImageUrl);
    }

    public static ShareBaseBean createPoiShare(Context context, Poi poi) {
        if (poi == null) {
            return null;
        }
        // %d requires poi.getId() to return an integral type, otherwise String.format throws
        // IllegalFormatConversionException.
        String shareWebUrl = String.format("http://www.groupdeals.example/shop/%d.html", poi.getId());
        String bgImageUrl = ImageUrlUtils.formatImageUrl(poi.getImageUrl());
        String title = !TextUtils.isEmpty(poi.getName()) ? poi.getName() : "分享个团购给你";
        String desc = poiText(poi);
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "qq", "poi");
        return new ShareBaseBean(title, desc, shareWebUrl, bgImageUrl);
    }

    public static ShareBaseBean createCommonShare(Context context, ShareCommonData shareCommonData) {
        if (shareCommonData == null) {
            return null;
        }
        // Code 512 makes buildShareBean read getQqContent, falling back to getContent when that is
        // empty. Title, URL and image are taken as-is, with no ShareUrlBuilder tagging.
        ShareBaseBean baseBean = ShareBuilder.buildShareBean(shareCommonData, 512);
        // The two param sets differ only in their second argument, the page versus channel string
        // resource. Category and value come from the share data in both.
        Params paramsFromPage = new Params(shareCommonData.getMgeCategory(), context.getString(ShareStrings.share_mge_page), context.getString(ShareStrings.share_channel_qq), shareCommonData.getMgeValue());
        Params paramsFromChannel = new Params(shareCommonData.getMgeCategory(), context.getString(ShareStrings.share_mge_channel), context.getString(ShareStrings.share_channel_qq), shareCommonData.getMgeValue());
        baseBean.setMgeParams(new ShareMgeParams(paramsFromPage, paramsFromChannel));
        return baseBean;
    }


    public static ShareBaseBean createTopicShare(Context context, Topic topic) {
        if (topic == null) {
            return null;
        }
        // topic.getShareInfo() must be non-null, because its url is the base that gets
        // channel-tagged.
        String shareWebUrl = topic.getShareInfo().url;
        String bgImageUrl = ImageUrlUtils.formatImageUrl(topic.getImageUrl());
        String title = topic.getTitle();
        // topicText prefixes the topic message with hashtags that include the current city name.
        String desc = topicText(context, topic);
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "qq", "topic");
        return new ShareBaseBean(title, desc, shareWebUrl, bgImageUrl);
    }
}
