package com.dianping.parrot.kit;

/**
 * The attributes of ShapeImageView.
 */
public final class StyleableIds {
    public static final int[] shapeImageView = R.styleable.ShapeImageView;
    public static final int shapeImageViewRadius = R.styleable.ShapeImageView_radius;
}
