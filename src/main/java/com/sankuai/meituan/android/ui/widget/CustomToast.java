package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * A toast over an activity or a view's window: duration -1 is long, any other value short.
 */
public class CustomToast {
    private final Toast toast;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private int bottomMargin;

    public CustomToast(Context context, CharSequence text, int duration) {
        toast = Toast.makeText(context, text, duration == -1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public CustomToast(View anchor, CharSequence text, int duration) {
        this(anchor.getContext(), text, duration);
    }

    public CustomToast setGravity(int gravity) {
        this.gravity = gravity;
        toast.setGravity(gravity, 0, bottomMargin);
        return this;
    }

    /**
     * Only the bottom margin moves the toast: it is the offset from the gravity's edge.
     */
    public CustomToast setMargins(int left, int top, int right, int bottom) {
        bottomMargin = bottom;
        toast.setGravity(gravity, 0, bottom);
        return this;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public void show() {
        toast.show();
    }
}
