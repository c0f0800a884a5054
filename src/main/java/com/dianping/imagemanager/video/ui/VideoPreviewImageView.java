package com.dianping.imagemanager.video.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dianping.imagemanager.DPImageView;
import com.dianping.imagemanager.video.VideoScaleManager;
import com.dianping.imagemanager.video.VideoScaleSize;
import com.dianping.imagemanager.video.VideoScaleType;

/**
 * The picture shown under a video until it plays, laid out by the video's VideoScaleType.
 */
public class VideoPreviewImageView extends DPImageView {

    private VideoScaleType videoScaleType = VideoScaleType.FIT_X;

    public VideoPreviewImageView(Context context) {
        super(context);
    }

    public void setVideoScaleType(VideoScaleType videoScaleType) {
        this.videoScaleType = videoScaleType;
        applyVideoScaleType();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyVideoScaleType();
    }

    /**
     * Matrix types need the picture's and the view's sizes; until both are known the picture is
     * only switched to MATRIX.
     */
    private void applyVideoScaleType() {
        Drawable drawable = getDrawable();
        if (videoScaleType.toImageScaleType() == ImageView.ScaleType.MATRIX && drawable != null
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            new VideoScaleManager(new VideoScaleSize(getWidth(), getHeight()),
                    new VideoScaleSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()))
                    .setImageViewScaleType(this, videoScaleType);
        } else {
            setScaleType(videoScaleType.toImageScaleType());
        }
    }
}
