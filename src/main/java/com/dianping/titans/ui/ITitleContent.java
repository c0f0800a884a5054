package com.dianping.titans.ui;

import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONObject;

/**
 * The middle of a title bar: the page title as text or as an image.
 */
public interface ITitleContent {

    boolean isDetached();

    String getTitleText();

    void setTitleText(String text);

    /** Shows the image in place of the text; false when there is none. */
    boolean setTitleImage(Bitmap icon);

    void runOnUiThread(Runnable runnable);

    OnTitleBarEventListener getTitleBarEventListener();

    void setOnTitleClickListener(View.OnClickListener listener);

    void setTitleContentParams(JSONObject params);

    /** Hears the title content's own events. */
    interface OnTitleBarEventListener {
        void onEvent(JSONObject event);
    }
}
