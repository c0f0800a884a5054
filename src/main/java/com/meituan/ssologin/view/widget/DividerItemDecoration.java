/*
 * Draws thin horizontal separators over RecyclerView rows. onDrawOver walks the attached children
 * and paints a 0.5dp line under each one, inset 8dp from both sides, in the divider color loaded
 * once in the constructor. The row at layout position 0 also gets a full-width line across the top
 * of the list.
 */
package com.meituan.ssologin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.ssologin.ColorRes;
import com.meituan.ssologin.utils.CommonUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    Paint paint;
    Context context;

    public DividerItemDecoration(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(context.getResources().getColor(ColorRes.divider));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (childCount >= 1) {
            float leftMargin = CommonUtils.dipToPxInt(8, context.getResources().getDisplayMetrics());
            float rightMargin = parent.getWidth() - CommonUtils.dipToPxInt(8, context.getResources().getDisplayMetrics());
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int index = parent.getChildLayoutPosition(view);
                float top = 0;
                // For the first row, a full-width strip from y 0 to 0.5dp is painted at the top of
                // the RecyclerView. top then moves to the row's bottom, so the shared code below
                // still draws that row's inset line.
                if (index == 0) {
                    float startTop = top;
                    top = top + CommonUtils.dipToPxFloat(0.5f, context.getResources().getDisplayMetrics());
                    c.drawRect(0, startTop, parent.getWidth(), top, paint);
                    top = view.getBottom();
                } else {
                    top = view.getBottom();
                    if (index == 0) {
                        float startTop = top;
                        top = top + CommonUtils.dipToPxFloat(0.5f, context.getResources().getDisplayMetrics());
                        c.drawRect(0, startTop, parent.getWidth(), top, paint);
                        continue;
                    }
                }

                // Each line spans from top to top plus 0.5dp in pixels. Only index 0 reaches the
                // full-width branch above, so every other row gets only the 8dp-inset line.
                float startTop = top;
                top = top + CommonUtils.dipToPxFloat(0.5f, context.getResources().getDisplayMetrics());
                c.drawRect(leftMargin, startTop, rightMargin, top, paint);
            }
        }
    }
}
