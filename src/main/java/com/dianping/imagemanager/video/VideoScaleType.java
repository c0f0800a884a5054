package com.dianping.imagemanager.video;

import android.widget.ImageView;

/**
 * How a video (and its preview image) fills the view. The order is the one the videoScaleType
 * attribute indexes.
 */
public enum VideoScaleType {
    FIT_X(ImageView.ScaleType.MATRIX),
    FIT_XY(ImageView.ScaleType.FIT_XY),
    FIT_CENTER(ImageView.ScaleType.FIT_CENTER),
    FIT_START(ImageView.ScaleType.FIT_START),
    FIT_END(ImageView.ScaleType.FIT_END),
    CENTER(ImageView.ScaleType.CENTER),
    CENTER_TOP_CROP(ImageView.ScaleType.MATRIX),
    CENTER_CROP(ImageView.ScaleType.CENTER_CROP),
    CENTER_BOTTOM_CROP(ImageView.ScaleType.MATRIX),
    CENTER_INSIDE(ImageView.ScaleType.CENTER_INSIDE);

    private final ImageView.ScaleType imageScaleType;

    VideoScaleType(ImageView.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    /**
     * The ImageView scale type showing an image the same way; MATRIX for the types that
     * VideoScaleManager.getImageViewScaleTypeTransMatrix computes.
     */
    public ImageView.ScaleType toImageScaleType() {
        return imageScaleType;
    }
}
