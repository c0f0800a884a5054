/*
 * Button that freezes its width after the first layout. The first onLayout posts a task that
 * writes the current width into the layout params, so later content changes do not resize it.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;

public class ConstantWidthButton extends BaseButton {
    private boolean widthFixed = false; // 控制定宽的布尔值
    public ConstantWidthButton(Context context) {
        super(context);
    }

    public ConstantWidthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstantWidthButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 定宽
        if (!widthFixed) {
            // The flag is set before posting so only one task is ever queued.
            widthFixed = true;
            // The task runs after the current layout pass. It changes the params without
            // requesting layout, so the fixed width applies from the next pass.
            post(() -> getLayoutParams().width = getWidth());
        }
    }
}
