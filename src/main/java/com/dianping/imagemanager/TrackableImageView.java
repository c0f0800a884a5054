package com.dianping.imagemanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dianping.imagemanager.utils.BitmapCallback;
import com.dianping.imagemanager.utils.BitmapProcessor;
import com.dianping.imagemanager.utils.ImageLifecycleCallback;
import com.dianping.judas.GAViewTracker;
import com.dianping.judas.interfaces.GACustomizedView;
import com.dianping.widget.view.EventTracker;
import com.dianping.widget.view.StatisticsParams;
import com.meituan.android.common.statistics.entity.EventInfo;
import com.meituan.android.common.statistics.entity.EventName;

/**
 * Subclass of DPImageView that adds GA tracking and reports clicks when a click listener is set.
 */

public class TrackableImageView extends DPImageView implements GACustomizedView {

    /**
     * Reads and writes go through this tracker, which is built with gaUserInfo.
     */
    private GAViewTracker gaTracker;

    private View.OnClickListener clickListener;


    /**
     * Field initializers run before the constructor bodies, so gaUserInfo is non-null when passed
     * to GAViewTracker.
     */
    public StatisticsParams gaUserInfo = new StatisticsParams();

    public TrackableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gaTracker = new GAViewTracker(this, this.gaUserInfo);
    }

    public TrackableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gaTracker = new GAViewTracker(this, this.gaUserInfo);
    }


    /**
     * This and the similar overrides only narrow the return type, so chained calls keep
     * TrackableImageView. The casts assume the superclass setters return this view.
     */
    @Override
    public TrackableImageView setIsCircle(boolean isCircle) {
        return (TrackableImageView) super.setIsCircle(isCircle);
    }

    @Override
    public TrackableImageView setNeedReload(boolean needReload) {
        return (TrackableImageView) super.setNeedReload(needReload);
    }

    @Override
    @Deprecated
    public TrackableImageView setOnLoadChangeListener(BitmapCallback bitmapCallback) {
        return (TrackableImageView) super.setOnLoadChangeListener(bitmapCallback);
    }

    @Override
    @Deprecated
    public TrackableImageView setOnLoadingListener(ImageLifecycleCallback loadingListener) {
        return (TrackableImageView) super.setOnLoadingListener(loadingListener);
    }

    @Override
    public TrackableImageView setPlaceholder(int placeholderIndex, int placeholderImgResId) {
        return (TrackableImageView) super.setPlaceholder(placeholderIndex, placeholderImgResId);
    }

    @Override
    public TrackableImageView setPlaceholder(int placeholderIndex, Drawable drawable) {
        return (TrackableImageView) super.setPlaceholder(placeholderIndex, drawable);
    }

    @Override
    public TrackableImageView setPlaceholderAnimation(int placeholderIndex, int animationRes) {
        return (TrackableImageView) super.setPlaceholderAnimation(placeholderIndex, animationRes);
    }

    @Override
    public TrackableImageView setPlaceholderAnimation(int placeholderIndex, Animation loadingAnimation) {
        return (TrackableImageView) super.setPlaceholderAnimation(placeholderIndex, loadingAnimation);
    }

    @Override
    public TrackableImageView setPlaceholderBackgroundColor(int backgroundColor) {
        return (TrackableImageView) super.setPlaceholderBackgroundColor(backgroundColor);
    }

    @Override
    public TrackableImageView setPlaceholderScaleType(ImageView.ScaleType placeholderScaleType) {
        return (TrackableImageView) super.setPlaceholderScaleType(placeholderScaleType);
    }

    @Override
    public TrackableImageView setPlaceholders(int firstHolderId, int succeedHolderId, int failedHolderId) {
        return (TrackableImageView) super.setPlaceholders(firstHolderId, succeedHolderId, failedHolderId);
    }

    @Override
    public TrackableImageView setPlaceholders(int firstHolderId, int succeedHolderId,
            int failedHolderId, int progressHolderId, int errorHolderId) {
        return (TrackableImageView) super.setPlaceholders(
                firstHolderId, succeedHolderId, failedHolderId, progressHolderId, errorHolderId);
    }

    @Override
    public TrackableImageView setPlaceholders(Drawable firstHolder, Drawable succeedHolder, Drawable failedHolder) {
        return (TrackableImageView) super.setPlaceholders(firstHolder, succeedHolder, failedHolder);
    }

    @Override
    public TrackableImageView setPlaceholders(
            Drawable firstHolder, Drawable succeedHolder, Drawable failedHolder, Drawable progressHolder,
            Drawable errorHolder) {
        return (TrackableImageView) super.setPlaceholders(
                firstHolder, succeedHolder, failedHolder, progressHolder, errorHolder);
    }

    @Override
    public TrackableImageView setRequestOption(DPImageView.RequestOption requestOption) {
        return (TrackableImageView) super.setRequestOption(requestOption);
    }

    @Override
    public TrackableImageView setRequireBeforeAttach(boolean requireBeforeAttach) {
        return (TrackableImageView) super.setRequireBeforeAttach(requireBeforeAttach);
    }

    /**
     * Delegates to the tracker, which holds the GA string and gaUserInfo.
     */
    @Override
    public EventInfo createEventInfo(GACustomizedView.Customizer customizedCreate) {
        return gaTracker.createEventInfo(customizedCreate);
    }

    @Override
    public TrackableImageView enableProgressPrint(boolean enableProgressPrint) {
        return (TrackableImageView) super.enableProgressPrint(enableProgressPrint);
    }

    @Override
    public TrackableImageView setBorderStrokeColor(int strokeColor) {
        return (TrackableImageView) super.setBorderStrokeColor(strokeColor);
    }

    @Override
    public String getGAString() {
        return gaTracker.getGAString();
    }

    /**
     * Returns the tracker's copy. That is the gaUserInfo object passed to it at construction
     * unless the tracker replaces it.
     */
    @Override
    public StatisticsParams getGAUserInfo() {
        return gaTracker.getGAUserInfo();
    }

    @Override
    public TrackableImageView setBorderStrokeWidth(float strokeWidth) {
        return (TrackableImageView) super.setBorderStrokeWidth(strokeWidth);
    }

    @Override
    public TrackableImageView setBorderStrokeWidth(int index, float strokeWidth) {
        return (TrackableImageView) super.setBorderStrokeWidth(index, strokeWidth);
    }

    @Override
    public TrackableImageView setCornerRadius(float radius) {
        return (TrackableImageView) super.setCornerRadius(radius);
    }

    @Override
    public TrackableImageView setCornerRadius(float radius, boolean leftTopSquare, boolean rightTopSquare,
            boolean leftBottomSquare, boolean rightBottomSquare) {
        return (TrackableImageView) super.setCornerRadius(radius, leftTopSquare, rightTopSquare, leftBottomSquare,
                rightBottomSquare);
    }

    @Override
    public TrackableImageView setCornerRadius(int index, float radius) {
        return (TrackableImageView) super.setCornerRadius(index, radius);
    }

    @Override
    public TrackableImageView setCornerRadius(int index, float radius, boolean leftTopSquare, boolean rightTopSquare,
            boolean leftBottomSquare, boolean rightBottomSquare) {
        return (TrackableImageView) super.setCornerRadius(index, radius, leftTopSquare, rightTopSquare, leftBottomSquare,
                rightBottomSquare);
    }

    @Override
    public TrackableImageView setFadeInDisplayEnabled(boolean enableFadeInDisplay) {
        return (TrackableImageView) super.setFadeInDisplayEnabled(enableFadeInDisplay);
    }

    @Override
    public TrackableImageView setFadeInDuration(int duration) {
        return (TrackableImageView) super.setFadeInDuration(duration);
    }

    @Override
    public TrackableImageView setForceDownload(boolean forceDownload) {
        return (TrackableImageView) super.setForceDownload(forceDownload);
    }

    /**
     * Reports a click event only when a listener was set through setOnClickListener. A failure
     * while reporting is caught, so the normal click still runs.
     */
    @Override
    public boolean performClick() {
        if (clickListener != null) {
            try {
                EventTracker.getInstance().reportEvent(this, "click", EventName.MGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.performClick();
    }

    @Override
    public TrackableImageView setImage(String url) {
        return (TrackableImageView) super.setImage(url);
    }

    @Override
    public TrackableImageView setImage(String url, int resId) {
        return (TrackableImageView) super.setImage(url, resId);
    }

    @Override
    public TrackableImageView setImage(String url, DPImageView.ImageType f) {
        return (TrackableImageView) super.setImage(url, f);
    }

    /**
     * Stored in the tracker, and later read through getGAString and createEventInfo.
     */
    public void setGAString(String gaString) {
        gaTracker.setGAString(gaString);
    }

    /**
     * The listener is recorded so performClick knows whether to report. Passing null stops the
     * reporting.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

    @Override
    public TrackableImageView setImage(String url, DPImageView.ImageType f, int resId) {
        return (TrackableImageView) super.setImage(url, f, resId);
    }

    @Override
    public TrackableImageView setImageModule(String module) {
        return (TrackableImageView) super.setImageModule(module);
    }

    @Override
    public TrackableImageView setImageProcessor(BitmapProcessor processor) {
        return (TrackableImageView) super.setImageProcessor(processor);
    }

    @Override
    public TrackableImageView setImageSize(int targetWidth, int targetHeight) {
        return (TrackableImageView) super.setImageSize(targetWidth, targetHeight);
    }

    @Override
    public TrackableImageView setImageSize(int targetWidth, int targetHeight, int placeholderIndex) {
        return (TrackableImageView) super.setImageSize(targetWidth, targetHeight, placeholderIndex);
    }

    @Override
    public TrackableImageView setImageWithAssetCache(String assetUrl, String assetName, DPImageView.ImageType f) {
        return (TrackableImageView) super.setImageWithAssetCache(assetUrl, assetName, f);
    }

}
