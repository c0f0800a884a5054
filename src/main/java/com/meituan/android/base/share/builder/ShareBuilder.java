/*
 * Supplies the per-channel builders with shared description composers and a generic bean factory.
 * dealText, poiText and topicText return plain strings that subclasses pair with their own URLs,
 * titles and suffixes. buildShareBean maps a numeric channel code to the matching content field of
 * ShareCommonData. topicText reads the current city from the CityManagerProvider singleton, which
 * is the only state outside the arguments that this class reads.
 */
package com.meituan.android.base.share.builder;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.share.ShareCommonData;
import com.meituan.android.base.util.StringUtils;
import com.meituan.android.singleton.CityManagerProvider;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.meituan.model.dao.City;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.dao.Poi;
import com.sankuai.meituan.model.datarequest.topic.Topic;

public abstract class ShareBuilder {

    /**
     * For deal types other than 4, a fixed promotional sentence comes first and is not counted
     * toward the length limit. With urlLength 40, a 100-character share text is used verbatim,
     * while a 101-character one is replaced by the brand, price and title composition.
     */
    protected static String dealText(Deal deal, int urlLength) {
        StringBuilder sb = new StringBuilder();
        if (deal.getDealType() != 4) {
            sb.append("在悦享发现这个团购很不错哦！");
            // the share text plus the url must fit in 140 characters
            if (!TextUtils.isEmpty(deal.getShareText()) && deal.getShareText().length() + urlLength <= 140) {
                sb.append(deal.getShareText());
            } else {
                // The brand is bracketed in 【】 only when present, so a brandless deal goes
                // straight to the price sentence.
                if (!TextUtils.isEmpty(deal.getBrandName())) {
                    sb.append("【");
                    sb.append(deal.getBrandName());
                    sb.append("】");
                }
                sb.append("仅售" + deal.getPrice() + "元！");

                sb.append(StringUtils.formatDealTitle(deal.getTitle(), deal.getBrandName()));
            }
        } else {
            // Deal type 4 skips both the prefix and the length check, using the share text when
            // non-empty and otherwise the raw title.
            if (TextUtils.isEmpty(deal.getShareText())) {
                sb.append(deal.getTitle());
            } else {
                sb.append(deal.getShareText());
            }
        }
        return sb.toString();
    }

    /**
     * Concatenates a fixed phrase, name, address and phone. A null field appears as the literal
     * "null", because StringBuilder.append(String) writes "null" for null.
     */
    protected static String poiText(Poi poi) {
        StringBuilder sb = new StringBuilder();
        sb.append("这家店不错哦，一起去吧！");
        sb.append(poi.getName()).append("，");
        sb.append("地址：").append(poi.getAddress());
        sb.append("，电话：").append(poi.getPhone()).append("。");
        return sb.toString();
    }

    protected static String topicText(Context context, Topic topic) {
        StringBuilder sb = new StringBuilder();
        City city = CityManagerProvider.getInstance().getCurrentCity();
        // With no current city the name part is empty, giving "#悦享# ## " before the message; with
        // a city the name sits between the second pair of #.
        sb.append("#悦享#").append(" #").append(city != null ? city.getName() : "").append("# ");
        sb.append(topic.getShareInfo().message);
        return sb.toString();
    }

    /**
     * shareCommonData must be non-null. Codes 1, 128 and 512 are the ones the builders shown here
     * pass, and any unmatched code reads getContent directly.
     */
    public static ShareBaseBean buildShareBean(ShareCommonData shareCommonData, int request) {
        String title = shareCommonData.getTitle(), text;
        // channel-specific text, falling back to the default text when empty
        switch (request) {
            case 1:
                text = shareCommonData.getWeiboContent();
                break;
            case 8:
                text = shareCommonData.getContentForChannel8();
                break;
            case 32:
                text = shareCommonData.getContentForChannel32();
                break;
            case 64:
                text = shareCommonData.getContentForChannel64();
                break;
            case 128:
                text = shareCommonData.getWeixinMomentsContent();
                break;
            case 256:
                text = shareCommonData.getContentForChannel256();
                break;
            case 512:
                text = shareCommonData.getQqContent();
                break;
            default:
                text = shareCommonData.getContent();
                break;
        }
        if (TextUtils.isEmpty(text)) {
            text = shareCommonData.getContent();
        }
        // URL and image pass through unchanged, unlike the deal, shop and topic paths, which tag
        // URLs via ShareUrlBuilder.
        String url = shareCommonData.getUrl();
        String bgImageUrl = shareCommonData.getImageUrl();
        return new ShareBaseBean(title, text, url, bgImageUrl);
    }
}
