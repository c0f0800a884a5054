/*
 * Renders a hotel share card. The image requested by loadImage reaches bindContent through
 * ShareImageTarget. bindContent returns the raw bitmap when too little hotel text exists, or
 * otherwise a snapshot of the filled hotel layout. The leading decimal number in the score text is
 * enlarged with a size span.
 */
package com.sankuai.android.share.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HotelTemplate extends ShareTemplate {
    private TextView addressView;
    private TextView areaView;
    private TextView descriptionView;
    private ImageView imageView;
    private TextView landMarkView;
    private TextView levelView;
    private View rootView;
    private TextView scoreView;

    /**
     * Counts three groups: rating (score, description or level), area, and location (address or
     * landmark). A group counts once however many of its fields are set. Example: score and level
     * alone give 1, which is insufficient, while adding an area gives 2.
     */
    private boolean isInsufficientInfo(MiniProgramBaseBean bean) {
        int viewCount = 0;
        if (!(TextUtils.isEmpty(bean.hotelScore) && TextUtils.isEmpty(bean.hotelDescription) && TextUtils.isEmpty(bean.hotelLevel))) {
            viewCount = 1;
        }
        if (!TextUtils.isEmpty(bean.hotelArea)) {
            viewCount++;
        }
        if (!(TextUtils.isEmpty(bean.addressName) && TextUtils.isEmpty(bean.landMarkName))) {
            viewCount++;
        }
        if (viewCount < 2) {
            return true;
        }
        return false;
    }

    public HotelTemplate(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        this.rootView = LayoutInflater.from(this.context).inflate(ShareLayouts.hotel_template, null);
        this.imageView = (ImageView) this.rootView.findViewById(ShareIds.template_image);
        this.scoreView = (TextView) this.rootView.findViewById(ShareIds.hotel_score);
        this.levelView = (TextView) this.rootView.findViewById(ShareIds.hotel_level);
        this.descriptionView = (TextView) this.rootView.findViewById(ShareIds.hotel_description);
        this.areaView = (TextView) this.rootView.findViewById(ShareIds.hotel_area);
        this.addressView = (TextView) this.rootView.findViewById(ShareIds.hotel_address);
        this.landMarkView = (TextView) this.rootView.findViewById(ShareIds.hotel_land_mark);
    }

    @Override
    public void loadImage(MiniProgramBaseBean bean, ImageLoadListener listener) {
        t.with(this.context)
            .load(ImageUrlUtils.formatUrl(bean.imageUrl))
            .into(new ShareImageTarget(bean, listener));
    }

    @Override
    protected void bindContent(MiniProgramBaseBean bean, Bitmap bitmap, ImageLoadListener listener) {
        // Skipping the layout leaves the listener with the unmodified downloaded bitmap.
        if (isInsufficientInfo(bean)) {
            if (listener != null) {
                listener.onImageReady(bitmap);
            }
            return;
        }
        this.imageView.setImageBitmap(bitmap);
        if (TextUtils.isEmpty(bean.hotelScore)) {
            // An empty score is gone and takes no space.
            this.scoreView.setVisibility(View.GONE);
        } else {
            SpannableString ss = new SpannableString(bean.hotelScore);
            // The pattern is anchored at the start and requires a decimal point. So "4.7分"
            // enlarges "4.7", while "5分" matches nothing and keeps the layout's text size. Because
            // of the anchor, the loop finds at most one match.
            Matcher matcher = Pattern.compile("^[0-9]+(\\.[0-9]*)").matcher(bean.hotelScore);
            // The size 15 is in density-independent pixels because the second argument is true.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
            while (matcher.find()) {
                ss.setSpan(sizeSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            this.scoreView.setText(ss);
        }
        ViewUtils.setText(this.descriptionView, bean.hotelDescription);
        // Level is set directly rather than through ViewUtils.setText like the neighbouring
        // fields.
        this.levelView.setText(bean.hotelLevel);
        ViewUtils.setText(this.addressView, bean.addressName);
        ViewUtils.setText(this.landMarkView, bean.landMarkName);
        ViewUtils.setText(this.areaView, bean.hotelArea);
        if (listener != null) {
            // The capture runs only after all views are bound, so the returned bitmap shows the
            // finished card.
            listener.onImageReady(captureViewBitmap(this.rootView));
        }
    }
}
