/*
 * Decides after an up whether a touch was a slide: only when it lasted longer than the tap timeout
 * and moved more than the touch slop on either axis.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class TouchMoveDetector {

    private boolean moved = false;
    private int touchSlop = 0;
    private float downX;
    private float downY;
    private long downTime;

    TouchMoveDetector(Context context) {
        touchSlop = ViewConfiguration.get(context.getApplicationContext()).getScaledTouchSlop();
    }

    // 先 ACTION_UP 调用 onTouchEvent, 然后再调用此方法
    boolean getMoved() {
        return moved;
    }

    void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
            downX = event.getRawX();
            downY = event.getRawY();
            downTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // For example, with a slop of 24 px, a down at (100,100) and an up at (130,102) gives
            // an X offset of 30, so this is true only if the time since the down is greater than
            // the tap timeout.
            moved = System.currentTimeMillis() - downTime > ViewConfiguration.getTapTimeout() && (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop);
        }
    }
}
