package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast over an activity or a view's window: duration -1 is long, any other value short.
 */
public class CustomToast {
    private final Toast toast;

    public CustomToast(Context context, CharSequence text, int duration) {
        toast = Toast.makeText(context, text, duration == -1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public CustomToast(View anchor, CharSequence text, int duration) {
        this(anchor.getContext(), text, duration);
    }

    public void show() {
        toast.show();
    }
}
