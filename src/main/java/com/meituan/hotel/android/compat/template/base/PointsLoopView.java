/*
 * Shows the view's initial text followed by one, two, three, then no dots, advancing every 600
 * milliseconds through a Choreographer frame callback that re-posts itself. It runs only while the
 * view is attached and its window has focus. startAnimation removes any pending callback first, so
 * attach and focus events together still run just one chain.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.widget.TextView;

public class PointsLoopView extends TextView {

    /**
     * Reduced modulo 4 before use, so the count cycles 0 to 3.
     */
    int frameIndex = 0;

    private String baseText = "";

    private Choreographer.FrameCallback frameCallback;

    private Choreographer choreographer;

    public PointsLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimation();
    }

    private void setupAnimation() {
        // Text set at inflation is the base; any later setText from outside is overwritten on the
        // next frame.
        baseText = this.getText().toString();
        // Before layout getWidth() returns 0, so this sets the width to 150 pixels.
        this.setWidth(this.getWidth() + 150);
        choreographer = Choreographer.getInstance();
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                frameIndex %= 4;
                updateDotsText();
                frameIndex ++;
                if (choreographer != null) {
                    choreographer.postFrameCallbackDelayed(frameCallback, 600);
                }
            }
        };
    }

    private void updateDotsText() {
        String text;
        switch (frameIndex) {
            case 0:
                text = baseText + ".";
                break;
            case 1:
                text = baseText + "..";
                break;
            case 2:
                text = baseText + "...";
                break;
            default:
                text = baseText;
                break;
        }
        setText(text);
    }

    public void stopAnimation() {
        if (choreographer != null) {
            choreographer.removeFrameCallback(frameCallback);
        }
    }

    private void startAnimation() {
        stopAnimation();
        if (choreographer != null) {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only with focus; otherwise onWindowFocusChanged starts it later.
        if (hasWindowFocus()) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }
}
