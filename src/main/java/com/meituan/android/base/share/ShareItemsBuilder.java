/*
 * Builds a SparseArray of share beans, one per channel key, for deals, pois, generic data and
 * topics, with each bean made by a channel-specific builder. Keys 512, 2, 1, 256 and 128 match the
 * QQ, QZONE, SINA_WEIBO, WEIXIN_CIRCLE and WEIXIN_FRIEDN cases in
 * CommonShareActivity.onSharePlatformSelected, and 1024 holds a further entry. Each method returns
 * null when the context or payload is null, so callers must handle a null table.
 */
package com.meituan.android.base.share;

import android.content.Context;
import android.util.SparseArray;

import com.meituan.android.base.share.builder.ShareBeanFactory;
import com.meituan.android.base.share.builder.ShareBuilder;
import com.meituan.android.base.share.builder.QqShareBuilder;
import com.meituan.android.base.share.builder.QzoneShareBuilder;
import com.meituan.android.base.share.builder.SystemShareBuilder;
import com.meituan.android.base.share.builder.WeiboShareBuilder;
import com.meituan.android.base.share.builder.WeixinMomentsShareBuilder;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.meituan.model.dao.Deal;
import com.sankuai.meituan.model.dao.Poi;
import com.sankuai.meituan.model.datarequest.topic.Topic;

public class ShareItemsBuilder {

    /**
     * shareType goes only to the Weibo, Moments and friend builders, so only those three entries
     * can differ between deal (2) and coupon (3) shares; the QQ, Qzone and system beans depend on
     * the deal alone.
     */
    public static SparseArray<ShareBaseBean> buildDealShareItems(Context context, Deal deal, int shareType) {
        if (context == null || deal == null) {
            return null;
        }
        SparseArray<ShareBaseBean> shareItems = new SparseArray<ShareBaseBean>();
        ShareBaseBean qqBean = QqShareBuilder.createDealShare(context, deal);
        ShareBaseBean qzoneBean = QzoneShareBuilder.createDealShare(context, deal);
        ShareBaseBean weiboBean = WeiboShareBuilder.createDealShare(context, deal, shareType);
        ShareBaseBean weixinCirclesBean = WeixinMomentsShareBuilder.createDealShare(context, deal, shareType);
        ShareBaseBean weixinFriendBean = ShareBeanFactory.buildDealShare(context, deal, shareType);
        ShareBaseBean systemBean = SystemShareBuilder.createDealShare(context, deal);
        // Beans are stored exactly as the builders return them. A null bean still sits under its
        // key, and the null checks in CommonShareActivity treat it as nothing to share.
        shareItems.put(512, qqBean);
        shareItems.put(2, qzoneBean);
        shareItems.put(1, weiboBean);
        shareItems.put(256, weixinCirclesBean);
        shareItems.put(128, weixinFriendBean);
        shareItems.put(1024, systemBean);
        return shareItems;
    }

    /**
     * Uses the same six keys as deals, with no share-type variant; every builder gets only the
     * poi.
     */
    public static SparseArray<ShareBaseBean> buildPoiShareItems(Context context, Poi poi) {
        if (context == null || poi == null) {
            return null;
        }
        SparseArray<ShareBaseBean> shareItems = new SparseArray<ShareBaseBean>();
        ShareBaseBean qqBean = QqShareBuilder.createPoiShare(context, poi);
        ShareBaseBean qzoneBean = QzoneShareBuilder.createPoiShare(context, poi);
        ShareBaseBean weiboBean = WeiboShareBuilder.createPoiShare(context, poi);
        ShareBaseBean weixinCirclesBean = WeixinMomentsShareBuilder.createPoiShare(context, poi);
        ShareBaseBean weixinFriendBean = ShareBeanFactory.buildPoiShare(context, poi);
        ShareBaseBean systemBean = SystemShareBuilder.createPoiShare(context, poi);
        shareItems.put(512, qqBean);
        shareItems.put(2, qzoneBean);
        shareItems.put(1, weiboBean);
        shareItems.put(256, weixinCirclesBean);
        shareItems.put(128, weixinFriendBean);
        shareItems.put(1024, systemBean);
        return shareItems;
    }

    /**
     * Generic data has no system builder. Key 1024 instead holds the bean that ShareBuilder makes
     * with type 32, so the table still has six entries.
     */
    public static SparseArray<ShareBaseBean> buildCommonShareItems(Context context, ShareCommonData data) {
        if (context == null || data == null) {
            return null;
        }
        SparseArray<ShareBaseBean> shareItems = new SparseArray<ShareBaseBean>();
        ShareBaseBean qqBean = QqShareBuilder.createCommonShare(context, data);
        ShareBaseBean qzoneBean = QzoneShareBuilder.createCommonShare(context, data);
        ShareBaseBean weiboBean = WeiboShareBuilder.createCommonShare(context, data);
        ShareBaseBean weixinCirclesBean = WeixinMomentsShareBuilder.createCommonShare(context, data);
        ShareBaseBean weixinFriendBean = ShareBeanFactory.buildCommonShare(context, data);
        ShareBaseBean otherBean = ShareBuilder.buildShareBean(data, 32);
        shareItems.put(512, qqBean);
        shareItems.put(2, qzoneBean);
        shareItems.put(1, weiboBean);
        shareItems.put(256, weixinCirclesBean);
        shareItems.put(128, weixinFriendBean);
        shareItems.put(1024, otherBean);
        return shareItems;
    }

    /**
     * Mirrors the poi table: six keys, and no share-type argument.
     */
    public static SparseArray<ShareBaseBean> buildTopicShareItems(Context context, Topic topic) {
        if (context == null || topic == null) {
            return null;
        }
        SparseArray<ShareBaseBean> shareItems = new SparseArray<ShareBaseBean>();
        ShareBaseBean qqBean = QqShareBuilder.createTopicShare(context, topic);
        ShareBaseBean qzoneBean = QzoneShareBuilder.createTopicShare(context, topic);
        ShareBaseBean weiboBean = WeiboShareBuilder.createTopicShare(context, topic);
        ShareBaseBean weixinCirclesBean = WeixinMomentsShareBuilder.createTopicShare(context, topic);
        ShareBaseBean weixinFriendBean = ShareBeanFactory.buildTopicShare(context, topic);
        ShareBaseBean systemBean = SystemShareBuilder.createTopicShare(context, topic);
        shareItems.put(512, qqBean);
        shareItems.put(2, qzoneBean);
        shareItems.put(1, weiboBean);
        shareItems.put(256, weixinCirclesBean);
        shareItems.put(128, weixinFriendBean);
        shareItems.put(1024, systemBean);
        return shareItems;
    }
}
