/*
 * Base class for the share card templates. The constructor stores the context and then calls
 * initViews, so each subclass inflates its layout during construction. A subclass's loadImage
 * hands a ShareImageTarget to the chain started by t.with. That target's onBitmapLoaded calls
 * bindContent, which ends by calling the ImageLoadListener. captureViewBitmap turns the inflated,
 * unattached layout into a bitmap.
 */
package com.sankuai.android.share.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.squareup.picasso.k0;
import com.squareup.picasso.t;

public abstract class ShareTemplate {
    protected Context context;

    /**
     * Both callbacks act only while the context is an Activity that isn't finishing. Otherwise the
     * result is dropped and the listener never hears back.
     */
    class ShareImageTarget implements k0 {
        private MiniProgramBaseBean bean;
        private ImageLoadListener listener;

        public ShareImageTarget(MiniProgramBaseBean bean, ImageLoadListener listener) {
            this.bean = bean;
            this.listener = listener;
        }

        @Override
        public void onBitmapFailed(Drawable placeHolderDrawable) {
            if (ShareTemplate.this.context != null && ShareTemplate.this.context instanceof Activity && !((Activity) ShareTemplate.this.context).isFinishing()) {
                this.listener.onImageFailed();
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, t.g from) {
            if (ShareTemplate.this.context != null && ShareTemplate.this.context instanceof Activity && !((Activity) ShareTemplate.this.context).isFinishing()) {
                ShareTemplate.this.bindContent(this.bean, bitmap, this.listener);
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    }

    public interface ImageLoadListener {
        void onImageFailed();

        void onImageReady(Bitmap bitmap);
    }

    protected abstract void bindContent(MiniProgramBaseBean miniProgramBaseBean, Bitmap bitmap, ImageLoadListener imageLoadListener);

    protected abstract void initViews();

    public abstract void loadImage(MiniProgramBaseBean miniProgramBaseBean, ImageLoadListener imageLoadListener);

    /**
     * initViews runs before the subclass constructor body and its field initializers. Subclass
     * view fields therefore need no initializers, or those initializers would overwrite what
     * initViews assigned. The context is set first because initViews inflates with it.
     */
    ShareTemplate(Context context) {
        this.context = context;
        initViews();
    }

    Bitmap captureViewBitmap(View content) {
        content.setDrawingCacheEnabled(true);
        // The layout was inflated without a parent and never laid out. An UNSPECIFIED measure
        // followed by an explicit layout gives it its natural size; without them its width and
        // height stay 0, which createBitmap would reject.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        content.buildDrawingCache();
        // The bitmap matches the laid-out size, and ARGB_4444 stores each pixel in two bytes.
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_4444);
        content.draw(new Canvas(bitmap));
        return bitmap;
    }
}
