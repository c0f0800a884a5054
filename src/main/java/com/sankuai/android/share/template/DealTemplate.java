/*
 * Renders a deal share card. loadImage requests the deal image into a ShareImageTarget, and when
 * that target receives the bitmap it calls bindContent. bindContent returns the bitmap unchanged
 * if too few text groups are filled; otherwise it fills the inflated deal layout and returns a
 * snapshot of it. Views are looked up once in initViews, which the ShareTemplate constructor runs.
 */
package com.sankuai.android.share.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayouts;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.util.ImageUrlUtils;
import com.sankuai.android.share.util.ViewUtils;
import com.squareup.picasso.t;

public class DealTemplate extends ShareTemplate {
    private TextView addressView;
    private TextView dealGroupNameView;
    private TextView dealGroupPriceView;
    private ImageView imageView;
    private TextView landMarkView;
    private TextView marketPriceView;
    private TextView poiNameView;
    private View rootView;

    public DealTemplate(Context context) {
        super(context);
    }

    /**
     * Counts three groups, each filled when either of its two fields is non-empty: name (poi or
     * group name), location (address or landmark) and price (group or market price). Fewer than
     * two filled groups means insufficient. Example: a poi name plus a market price gives 2, so
     * the card is drawn, while a name alone gives 1.
     */
    private boolean isInsufficientInfo(MiniProgramBaseBean bean) {
        int viewCount = 0;
        if (!(TextUtils.isEmpty(bean.dealPoiName) && TextUtils.isEmpty(bean.dealGroupName))) {
            viewCount = 1;
        }
        if (!(TextUtils.isEmpty(bean.addressName) && TextUtils.isEmpty(bean.landMarkName))) {
            viewCount++;
        }
        if (!(TextUtils.isEmpty(bean.dealGroupPrice) && TextUtils.isEmpty(bean.dealMarketPrice))) {
            viewCount++;
        }
        if (viewCount < 2) {
            return true;
        }
        return false;
    }

    @Override
    protected void initViews() {
        this.rootView = LayoutInflater.from(this.context).inflate(ShareLayouts.deal_template, null);
        this.imageView = (ImageView) this.rootView.findViewById(ShareIds.template_image);
        this.poiNameView = (TextView) this.rootView.findViewById(ShareIds.deal_poi_name);
        this.dealGroupNameView = (TextView) this.rootView.findViewById(ShareIds.deal_group_name);
        this.addressView = (TextView) this.rootView.findViewById(ShareIds.deal_address);
        this.landMarkView = (TextView) this.rootView.findViewById(ShareIds.deal_land_mark);
        this.dealGroupPriceView = (TextView) this.rootView.findViewById(ShareIds.deal_group_price);
        this.marketPriceView = (TextView) this.rootView.findViewById(ShareIds.deal_market_price);
    }

    @Override
    protected void bindContent(MiniProgramBaseBean bean, Bitmap bitmap, ImageLoadListener listener) {
        // With too little text the plain downloaded image is passed on instead of a half-empty
        // card.
        if (isInsufficientInfo(bean)) {
            if (listener != null) {
                listener.onImageReady(bitmap);
            }
            return;
        }
        this.imageView.setImageBitmap(bitmap);
        ViewUtils.setText(this.poiNameView, bean.dealPoiName);
        // The group name is set directly rather than through ViewUtils.setText like the other
        // fields.
        this.dealGroupNameView.setText(bean.dealGroupName);
        ViewUtils.setText(this.addressView, bean.addressName);
        ViewUtils.setText(this.landMarkView, bean.landMarkName);
        ViewUtils.setText(this.dealGroupPriceView, bean.dealGroupPrice);
        ViewUtils.setText(this.marketPriceView, bean.dealMarketPrice);
        if (listener != null) {
            // The snapshot is taken after every view is filled, so the image and all texts appear
            // in it.
            listener.onImageReady(captureViewBitmap(this.rootView));
        }
    }

    @Override
    public void loadImage(MiniProgramBaseBean bean, ImageLoadListener listener) {
        t.with(this.context)
            .load(ImageUrlUtils.formatUrl(bean.imageUrl))
            .into(new ShareImageTarget(bean, listener));
    }
}
