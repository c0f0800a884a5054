/*
 * Decides once, through reflected system property reads, whether bold text needs special handling:
 * an EMUI major version of 4 or more, or a Flyme display id with major version 6 or more, sets the
 * public flag, and every other case clears it.
 */
package com.dianping.richtext;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class TextViewFontHelper {
	private static final String KEY_FLYME_ID_FALG_KEY = "ro.build.display.id";
	private static final String KEY_FLYME_ID_FALG_VALUE_KEYWORD = "Flyme";
	private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";

	public boolean needHandleBoldFontStyle = false;

	public static TextViewFontHelper instance;

	public static TextViewFontHelper getInstance() {
		if (instance == null) {
			instance = new TextViewFontHelper();
		}
		return instance;
	}

	private TextViewFontHelper() {
		// The flag is computed only here, so it reflects the device when getInstance first runs
		// and is never re-read.
		needHandleBoldFontStyle = isNeedHandleBoldFontStyle();
	}

	private boolean isNeedHandleBoldFontStyle() {
		boolean needHandle = true;
		try {
			Class<?> classType = Class.forName("android.os.SystemProperties");
			Method getMethod = classType.getDeclaredMethod("get",
					new Class<?>[] { String.class });
			String emuiVersion = (String) getMethod.invoke(classType,
					new Object[] { KEY_EMUI_VERSION_CODE });
			if (!TextUtils.isEmpty(emuiVersion)) {
				if (TextUtils.isEmpty(emuiVersion)) {
					return false;
				}
				// Only the first character after the first underscore is parsed, so a value of the
				// form name_4.1 gives 4 and passes.
				String versionStr[] = emuiVersion.split("_");
				if (versionStr.length >= 2) {
					int m = Integer.parseInt(versionStr[1].substring(0, 1));
					if (m < 4) {
						return false;
					}
				} else {
					return false;
				}
			} else {
				String flymeName = (String) getMethod.invoke(classType,
						new Object[] { KEY_FLYME_ID_FALG_KEY });
				if (!TextUtils.isEmpty(flymeName)
						&& flymeName.contains(KEY_FLYME_ID_FALG_VALUE_KEYWORD)) {
					// A value like Flyme 6.1 splits on the space into a second token starting with
					// 6, which passes; a missing second token fails.
					String versionStr[] = flymeName.split(" ");
					if (versionStr.length >= 2) {
						int m = Integer.parseInt(versionStr[1].substring(0, 1));
						if (m < 6) {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return needHandle;
	}

}
