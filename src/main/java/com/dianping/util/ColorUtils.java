/*
 * Wraps Color.parseColor so that empty or malformed color strings yield false or a fallback value
 * instead of throwing.
 */
package com.dianping.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {
	public static boolean isValidColor(String color) {
		if (!TextUtils.isEmpty(color)) {
			try {
				Color.parseColor(color);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static int parseColor(String color) {
		if (!TextUtils.isEmpty(color)) {
			try {
				return Color.parseColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 0 is also transparent black, so a failure cannot be told apart from parsing "#00000000";
		// use isValidColor or the overload with a default when that matters.
		return 0;
	}
	
	public static int parseColor(String color, int defaultColor) {
		if (!TextUtils.isEmpty(color)) {
			try {
				return Color.parseColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defaultColor;
	}
}
