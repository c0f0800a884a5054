/*
 * Contract for a title bar driven by web content: background color, left, right, center and extra
 * buttons given as name and url, bitmap icons for the left, right, close and menu slots, progress,
 * visibility, title text and JSON content params; each button or icon setter takes a click
 * callback.
 */
package com.dianping.titans.ui;

import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONObject;

/**
 * 标题栏接口
 */
public interface TitleBarView {

    void setBackgroundColor(int color);

    void setLeftButton(String name, String url, boolean isDefault, View.OnClickListener callback);

    void setRightButton(String name, String url, boolean isDefault, View.OnClickListener callback);

    void setLeftIcon(Bitmap icon, View.OnClickListener callback);

    void setRightIcon(Bitmap icon, View.OnClickListener callback);

    void setCloseIcon(Bitmap icon, View.OnClickListener callback);

    void setMenuIcon(Bitmap icon, View.OnClickListener callback);

    /**
     * Takes a plain int; the interface itself enforces no range.
     */
    void setProgress(int percent);

    void setCenterButton(String name, String url, boolean isDefault, View.OnClickListener callback);

    void setExtraButton(String name, String url, boolean isDefault, View.OnClickListener callback);

    void setTitleBarVisible(boolean visible);

    void setProgressVisible(boolean visible);

    void setTitleContentParams(JSONObject dataObject);

    void setWebTitle(String title);
}
