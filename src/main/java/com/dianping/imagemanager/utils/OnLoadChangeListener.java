/*
 * Callbacks for an image load starting, succeeding with a bitmap, or failing.
 */
package com.dianping.imagemanager.utils;

import android.graphics.Bitmap;

public interface OnLoadChangeListener{
	void onImageLoadStart();
	void onImageLoadSuccess(Bitmap bitmap);
	void onImageLoadFailed();
}
