/*
 * Draws a one-pixel divider under each RecyclerView item. getItemOffsets reserves one pixel below
 * every item, and onDraw paints the drawable into that gap across the list's width inside its
 * padding.
 */
package com.meituan.overseamerchant.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    Context context;
    Drawable divider;

    /**
     * The drawable is loaded once from the resource id and reused for every row.
     */
    public DividerItemDecoration(Context context, @DrawableRes int resId) {
        this.context = context;
        divider = context.getResources().getDrawable(resId);
    }

    /**
     * 设置item 的偏移量，即每个item间的间隔
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //list的每一项item间绘制1个像素的divider
        outRect.set(0, 0, 0, 1);
    }

    /**
     * 绘制间隔的drawable
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, e.g. a bottom of 200 and a
            // margin of 8 give a strip from 208 to 209; only attached children are visited.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + 1;
            //设置divider的绘制区域
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

        }
    }
}
