package com.dianping.imagemanager;

/**
 * The image views' XML attributes.
 */
final class Styleable {
    static final int[] DPZoomImageView = R.styleable.DPZoomImageView;
    static final int DPZoomImageView_zoomable = R.styleable.DPZoomImageView_zoomable;
    static final int DPZoomImageView_advancedMode = R.styleable.DPZoomImageView_advancedMode;
}
