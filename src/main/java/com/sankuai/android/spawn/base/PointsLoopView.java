/*
 * TextView that animates trailing dots after its text while running. start() captures the current
 * text as the base and posts a runnable on a Handler bound to the constructing thread's looper.
 * Each run shows the next of four frames and reposts itself after loopIntervalMs. stop() cancels
 * the runnable and restores the base text. Window attach and detach pause and resume the loop
 * without changing the stopped flag.
 */
package com.sankuai.android.spawn.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class PointsLoopView extends TextView
{

    /**
     * Shared by every instance; a frame changes every 600 ms, so a full four-frame cycle takes 2.4
     * s.
     */
    private static int loopIntervalMs = 600;

    private String baseText;
    private Handler handler;
    private Runnable loopRunnable;
    /**
     * Index of the next frame; the modulo in the runnable keeps it in 0..3.
     */
    int dotCount = 0;
    /**
     * Starts true, so nothing animates until start() is called.
     */
    private boolean stopped = true;

    public PointsLoopView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init();
    }

    private void init()
    {
        baseText = getText().toString();
        // Before layout getWidth() returns 0, so this sets a fixed width of 150 px.
        setWidth(getWidth() + 150);
        handler = new Handler();
        loopRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (!stopped)
                {
                    // Wraps 4 back to 0, so frames go one dot, two, three, then bare text, e.g.
                    // "Wait.", "Wait..", "Wait...", "Wait".
                    dotCount %= 4;
                    updateText();
                    dotCount++;
                    if (handler != null)
                    {
                        // Reposts itself every loopIntervalMs until stop() removes it, sets
                        // stopped, or the view is detached from its window.
                        handler.postDelayed(loopRunnable, loopIntervalMs);
                    }
                }
            }
        };
    }

    private void updateText()
    {
        String text;
        switch (dotCount)
        {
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
        this.setText(text);
    }

    public void restart()
    {
        // Resets dotCount to 0 and posts a fresh callback.
        stop();
        start();
    }

    public void start()
    {
        if (stopped)
        {
            stopped = false;
            if (handler != null)
            {
                // Re-read so text set while stopped becomes the new base; the first frame appears
                // only after one interval.
                baseText = getText().toString();
                handler.postDelayed(loopRunnable, loopIntervalMs);
            }
        }
    }

    public void stop()
    {
        if (handler != null)
            handler.removeCallbacks(loopRunnable);
        // Restores only when running, so a stopped view keeps any text set on it in the meantime.
        if (!stopped)
            setText(baseText);
        stopped = true;
        dotCount = 0;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!stopped && handler != null)
        {
            // Removing first leaves a single pending callback if one is already queued.
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, loopIntervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // stopped stays false, so reattaching resumes the loop.
        if (handler != null)
            handler.removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }
}
