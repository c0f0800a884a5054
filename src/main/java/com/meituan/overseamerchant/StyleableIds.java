package com.meituan.overseamerchant;

/**
 * The attribute sets that the app's custom views read, each in the index order its view reads it.
 */
public final class StyleableIds {
    public static final int[] attrGroup111 = R.styleable.OsmButtonView;
    public static final int[] attrGroup113 = R.styleable.OsmEditTextView;
    public static final int[] attrGroup114 = R.styleable.OsmKeyboardView;
    public static final int[] osmRatingStar = R.styleable.OsmRatingBar;
    public static final int[] OsmSettingItem = R.styleable.OsmSettingItem;
    public static final int[] CircularProgressView = R.styleable.CircularProgressView;

    private StyleableIds() {
    }
}
