/*
 * Builds payloads for the system share sheet from a deal, a shop (Poi) or a topic, returning null
 * on null input. All three title the bean with the share_title string resource and use the
 * three-argument ShareBaseBean constructor, so no image URL is set. Bodies come from the inherited
 * dealText, poiText and topicText helpers. Deal and shop text gets a " @悦享" suffix and topic text
 * does not. URLs are tagged with "system" plus the content type.
 */
package com.meituan.android.base.share.builder;

import android.content.Context;

import com.meituan.android.base.share.ShareStrings;
import com.meituan.android.base.share.ShareUrlBuilder;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.dao.Poi;
import com.sankuai.meituan.model.datarequest.topic.Topic;

public class SystemShareBuilder extends ShareBuilder {

    public static ShareBaseBean createDealShare(Context context, Deal deal) {
        if (deal == null) {
            return null;
        }
        int resId = ShareStrings.share_title;
        String shareWebUrl = String.format("http://www.groupdeals.example/deal/%s.html", deal.getId());
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "system", "deal");
        // dealText adds this to the share-text length and compares the sum against 140, so a
        // deal's own share text of up to 100 characters is used verbatim.
        int urlLength = 40;
        String shareText = dealText(deal, urlLength) + " @悦享";
        return new ShareBaseBean(context.getString(resId), shareText, shareWebUrl);
    }

    public static ShareBaseBean createPoiShare(Context context, Poi poi) {
        if (poi == null) {
            return null;
        }
        int resId = ShareStrings.share_title;
        // %d requires an integral poi id, or String.format throws.
        String shareWebUrl = String.format("http://www.groupdeals.example/shop/%d.html", poi.getId());
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "system", "poi");
        String shareText = poiText(poi) + " @悦享";
        return new ShareBaseBean(context.getString(resId), shareText, shareWebUrl);
    }

    public static ShareBaseBean createTopicShare(Context context, Topic topic) {
        if (topic == null) {
            return null;
        }
        int resId = ShareStrings.share_title;
        // topic.getShareInfo() must be non-null to supply the base URL.
        String shareWebUrl = topic.getShareInfo().url;
        shareWebUrl = ShareUrlBuilder.buildShareUrl(shareWebUrl, "system", "topic");
        String shareText = topicText(context, topic);
        return new ShareBaseBean(context.getString(resId), shareText, shareWebUrl);
    }
}
