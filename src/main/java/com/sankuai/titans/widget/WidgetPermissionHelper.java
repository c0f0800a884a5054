/*
 * Declares image and file choice requests from an Activity, each answered by a callback, plus a
 * path check.
 */
package com.sankuai.titans.widget;

import android.app.Activity;

public interface WidgetPermissionHelper {
    void requestImageChoice(Activity activity, ImageChoiceCallback callback);

    void requestFileChoice(Activity activity, FileChoiceCallback callback);

    boolean checkPath(String path);
}
