/*
 * Republishes two drawable ids from this package's R class as public constants.
 */
package com.meituan.android.yoda;

/**
 * The identifiers of resources.
 */
public final class ResourceIds {

    public static final int firstDrawableId = R.drawable.ic_you_da;

    public static final int secondDrawableId = R.drawable.yoda_face_mask_success;
}
