/*
 * Gives alternating items mirrored margins. Every item gets 12dp on top and none at the bottom;
 * even adapter positions get 20dp on the left and 6dp on the right, and odd ones the reverse.
 */
package com.meituan.ssologin.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.ssologin.utils.CommonUtils;

public class ZigzagItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any Throwable is swallowed, leaving whatever offsets were assigned before it was thrown.
        try {
            int position = parent.getChildAdapterPosition(view);
            // A view with no adapter position reports -1, and -1 % 2 is -1 in Java, so such a view
            // takes the odd branch.
            if (position % 2 == 0) {
                outRect.top = (int)CommonUtils.dipToPx(view.getContext(), 12);
                outRect.left = (int)CommonUtils.dipToPx(view.getContext(), 20);
                outRect.right = (int)CommonUtils.dipToPx(view.getContext(), 6);
                outRect.bottom = (int)CommonUtils.dipToPx(view.getContext(), 0);
            } else {
                outRect.top = (int)CommonUtils.dipToPx(view.getContext(), 12);
                outRect.left = (int)CommonUtils.dipToPx(view.getContext(), 6);
                outRect.right = (int)CommonUtils.dipToPx(view.getContext(), 20);
                outRect.bottom = (int)CommonUtils.dipToPx(view.getContext(), 0);
            }
        } catch (Throwable throwable) {
        }
    }
}
