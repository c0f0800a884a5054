/*
 * ListView that caps its own height at 40% of the screen height and keeps the width spec it is
 * given.
 */
package com.meituan.epassport.base.widgets.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class DropDownListView extends ListView {
    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int maxHeight = (int) (displayMetrics.heightPixels * 0.4);
        // AT_MOST still lets a short list wrap its content; on a screen 2000 px tall the list
        // grows to at most 800 px.
        int spec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, spec);
    }
}
