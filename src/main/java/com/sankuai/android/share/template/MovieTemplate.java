/*
 * Renders a movie share card. The image requested by loadImage arrives in bindContent through
 * ShareImageTarget, and bindContent either forwards the raw bitmap or fills the movie layout and
 * returns a snapshot. The same bitmap is shown twice: sharp in the main image view and as a
 * downscaled, blurred copy in the poster view. isInsufficientInfo applies two separate thresholds,
 * one for each half of the card.
 */
package com.sankuai.android.share.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.android.share.ShareIds;
import com.sankuai.android.share.ShareLayouts;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.util.BlurUtils;
import com.sankuai.android.share.util.ImageUrlUtils;
import com.sankuai.android.share.util.ViewUtils;
import com.squareup.picasso.t;

public class MovieTemplate extends ShareTemplate {
    private TextView addressView;
    private TextView durationView;
    private TextView filmNameView;
    private TextView filmTypeView;
    private ImageView imageView;
    private TextView languageView;
    private TextView movieNameView;
    private TextView playTimeView;
    private TextView playerView;
    private ImageView posterImageView;
    private View rootView;
    private TextView scoreView;

    /**
     * Both halves need at least two filled groups. The first half's groups are film name, score or
     * heat, player, and duration or film type. The second half's groups are movie name, play time
     * or language, and address. Example: film name plus player passes the first check, but a movie
     * name alone in the second half gives 1, so the whole card is skipped.
     */
    private boolean isInsufficientInfo(MiniProgramBaseBean bean) {
        int viewCount = 0;
        if (!TextUtils.isEmpty(bean.filmName)) {
            viewCount = 1;
        }
        if (!TextUtils.isEmpty(bean.movieScoreOrHeat)) {
            viewCount++;
        }
        if (!TextUtils.isEmpty(bean.moviePlayer)) {
            viewCount++;
        }
        if (!(TextUtils.isEmpty(bean.movieDuration) && TextUtils.isEmpty(bean.filmType))) {
            viewCount++;
        }
        if (viewCount < 2) {
            return true;
        }
        // The counter is reset so the second half is judged only on its own groups.
        viewCount = 0;
        if (!TextUtils.isEmpty(bean.movieName)) {
            viewCount = 1;
        }
        if (!(TextUtils.isEmpty(bean.moviePlayTime) && TextUtils.isEmpty(bean.movieLanguageType))) {
            viewCount++;
        }
        if (!TextUtils.isEmpty(bean.addressName)) {
            viewCount++;
        }
        if (viewCount < 2) {
            return true;
        }
        return false;
    }

    // Scales the bitmap down to 1/8 and blurs it, falling back to a software blur if RenderScript fails.
    private Bitmap blurBitmap(Bitmap bitmap) {
        // Integer division by 8 means an 800 by 600 image gives a 100 by 75 bitmap. The source
        // must be at least 8 pixels on each side, since a zero size is rejected by createBitmap.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap.getWidth() / 8, bitmap.getHeight() / 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // Scaling the canvas by the same 1/8 makes the full source, drawn at the origin, fill the
        // small bitmap.
        canvas.scale(0.125f, 0.125f);
        Paint paint = new Paint();
        // FILTER_BITMAP_FLAG smooths the downscale.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        try {
            // Blurring the 1/8 copy rather than the full image keeps the blur working on far fewer
            // pixels.
            return BlurUtils.renderScriptBlur(this.context, scaledBitmap, 20);
        } catch (RSRuntimeException e) {
            return BlurUtils.fastBlur(scaledBitmap, 20, true);
        }
    }

    public MovieTemplate(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        this.rootView = LayoutInflater.from(this.context).inflate(ShareLayouts.movie_template, null);
        this.imageView = (ImageView) this.rootView.findViewById(ShareIds.movie_image);
        this.posterImageView = (ImageView) this.rootView.findViewById(ShareIds.movie_poster);
        this.filmNameView = (TextView) this.rootView.findViewById(ShareIds.film_name);
        this.scoreView = (TextView) this.rootView.findViewById(ShareIds.movie_score);
        this.playerView = (TextView) this.rootView.findViewById(ShareIds.movie_player);
        this.durationView = (TextView) this.rootView.findViewById(ShareIds.movie_duration);
        this.filmTypeView = (TextView) this.rootView.findViewById(ShareIds.film_type);
        this.movieNameView = (TextView) this.rootView.findViewById(ShareIds.movie_name);
        this.playTimeView = (TextView) this.rootView.findViewById(ShareIds.movie_play_time);
        this.languageView = (TextView) this.rootView.findViewById(ShareIds.movie_language);
        this.addressView = (TextView) this.rootView.findViewById(ShareIds.movie_address);
    }

    @Override
    public void loadImage(MiniProgramBaseBean bean, ImageLoadListener listener) {
        t.with(this.context).load(ImageUrlUtils.formatUrl(bean.imageUrl)).into(new ShareImageTarget(bean, listener));
    }

    @Override
    protected void bindContent(MiniProgramBaseBean bean, Bitmap bitmap, ImageLoadListener listener) {
        if (isInsufficientInfo(bean)) {
            if (listener != null) {
                listener.onImageReady(bitmap);
            }
            return;
        }
        this.imageView.setImageBitmap(bitmap);
        // The unblurred bitmap goes to imageView and the blurred copy to the poster view.
        // blurBitmap draws into a new bitmap, so the bitmap shown here is not altered by it.
        this.posterImageView.setImageBitmap(blurBitmap(bitmap));
        ViewUtils.setText(this.filmNameView, bean.filmName);
        ViewUtils.setText(this.scoreView, bean.movieScoreOrHeat);
        ViewUtils.setText(this.playTimeView, bean.moviePlayTime);
        ViewUtils.setText(this.playerView, bean.moviePlayer);
        ViewUtils.setText(this.durationView, bean.movieDuration);
        ViewUtils.setText(this.filmTypeView, bean.filmType);
        ViewUtils.setText(this.movieNameView, bean.movieName);
        ViewUtils.setText(this.languageView, bean.movieLanguageType);
        ViewUtils.setText(this.addressView, bean.addressName);
        if (listener != null) {
            // The snapshot is taken after both images and all texts are set, so the card is
            // complete in it.
            listener.onImageReady(captureViewBitmap(this.rootView));
        }
    }
}
