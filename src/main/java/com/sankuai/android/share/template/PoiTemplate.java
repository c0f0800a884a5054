/*
 * Renders a place share card. The image requested by loadImage reaches bindContent through
 * ShareImageTarget. bindContent sends either the raw bitmap or a snapshot of the filled layout
 * through invokeCallback, which drops the result when no listener is given. The star rating is
 * shown only when it lies in (0, 5].
 */
package com.sankuai.android.share.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayouts;
import com.sankuai.android.share.ShareStrings;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.util.ImageUrlUtils;
import com.sankuai.android.share.util.ViewUtils;
import com.squareup.picasso.t;

public class PoiTemplate extends ShareTemplate {
    private TextView addressView;
    private TextView categoryView;
    private ImageView imageView;
    private TextView landMarkView;
    private TextView perPriceView;
    private TextView phoneView;
    private RatingBar ratingBar;
    private TextView ratingTextView;
    private View rootView;

    public PoiTemplate(Context context) {
        super(context);
    }

    private void invokeCallback(ImageLoadListener listener, Bitmap bitmap) {
        if (listener != null) {
            listener.onImageReady(bitmap);
        }
    }

    /**
     * Counts three groups: rating or per-person price (a star in (0, 5] or a non-empty per price),
     * category or address, and phone. i holds the phone's 0 or 1 and is added to the other count;
     * a total below 2 is insufficient. Landmark text is not counted. Example: star 4.5 plus a
     * phone gives 2 and the card is drawn, while star 0 with only an address gives 1.
     */
    private boolean isInsufficientInfo(MiniProgramBaseBean bean) {
        int i = 1;
        int insufficient = 0;
        int viewCount = 0;
        if ((!(bean.poiStar <= 0.0f) && !(bean.poiStar > 5.0f)) || !TextUtils.isEmpty(bean.poiPerPrice)) {
            viewCount = 1;
        }
        if (!(TextUtils.isEmpty(bean.poiCategory) && TextUtils.isEmpty(bean.addressName))) {
            viewCount++;
        }
        if (TextUtils.isEmpty(bean.poiPhone)) {
            i = 0;
        }
        i += viewCount;
        if (i < 2) {
            insufficient = 1;
        }
        return insufficient != 0;
    }

    @Override
    protected void initViews() {
        this.rootView = LayoutInflater.from(this.context).inflate(ShareLayouts.poi_template, null);
        this.imageView = (ImageView) this.rootView.findViewById(ShareIds.template_image);
        this.ratingBar = (RatingBar) this.rootView.findViewById(ShareIds.poi_rating);
        this.ratingTextView = (TextView) this.rootView.findViewById(ShareIds.poi_rating_text);
        this.perPriceView = (TextView) this.rootView.findViewById(ShareIds.poi_per_price);
        this.categoryView = (TextView) this.rootView.findViewById(ShareIds.poi_category);
        this.addressView = (TextView) this.rootView.findViewById(ShareIds.poi_address);
        this.phoneView = (TextView) this.rootView.findViewById(ShareIds.poi_phone);
        this.landMarkView = (TextView) this.rootView.findViewById(ShareIds.poi_land_mark);
    }

    @Override
    protected void bindContent(MiniProgramBaseBean bean, Bitmap bitmap, ImageLoadListener listener) {
        if (isInsufficientInfo(bean)) {
            invokeCallback(listener, bitmap);
            return;
        }
        // A star of 0, a negative star or one above 5 hides both the bar and its text, and GONE
        // views take no space.
        if (!(bean.poiStar > 0.0f && bean.poiStar <= 5.0f)) {
            this.ratingBar.setVisibility(View.GONE);
            this.ratingTextView.setVisibility(View.GONE);
        } else {
            this.ratingBar.setRating(bean.poiStar);
            // The star is the only format argument of the poi_star_format string resource.
            this.ratingTextView.setText(this.context.getResources().getString(ShareStrings.poi_star_format, new Object[]{Float.valueOf(bean.poiStar)}));
        }
        this.perPriceView.setText(bean.poiPerPrice);
        ViewUtils.setText(this.categoryView, bean.poiCategory);
        ViewUtils.setText(this.addressView, bean.addressName);
        ViewUtils.setText(this.landMarkView, bean.landMarkName);
        ViewUtils.setText(this.phoneView, bean.poiPhone);
        // The image is set last but before the capture, so the snapshot includes it.
        this.imageView.setImageBitmap(bitmap);
        invokeCallback(listener, captureViewBitmap(this.rootView));
    }

    @Override
    public void loadImage(MiniProgramBaseBean bean, ImageLoadListener listener) {
        t.with(this.context).load(ImageUrlUtils.formatUrl(bean.imageUrl)).into(new ShareImageTarget(bean, listener));
    }
}
