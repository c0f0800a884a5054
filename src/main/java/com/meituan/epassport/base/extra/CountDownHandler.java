/*
 * Counts down from 60 seconds on the handler's looper by posting a delayed message every second.
 * start resets the count and calls onStart, and each message decrements the count. If the count is
 * still above zero it calls onTick and posts the next message; at zero it sets finished and calls
 * onComplete instead.
 */
package com.meituan.epassport.base.extra;

import android.os.Handler;
import android.os.Message;

public class CountDownHandler extends Handler {

    private CountDownCallback callback;
    private final long intervalMillis;
    private long initialSeconds;
    private long remainingSeconds;
    private boolean finished = true;

    public CountDownHandler(CountDownCallback callback) {
        this.callback = callback;
        this.intervalMillis = 1000L;
        this.initialSeconds = 60L;
        this.remainingSeconds = 60L;
    }

    public boolean isFinished() {
        return finished;
    }

    public void start() {
        finished = false;
        remainingSeconds = initialSeconds;
        callback.onStart(remainingSeconds);
        scheduleNextTick();
    }

    public void scheduleNextTick() {
        sendEmptyMessageDelayed(12306, intervalMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 12306) {
            // The count drops before it is tested, so from 60 the ticks report 59 down to 1 and
            // the sixtieth message completes.
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                finished = true;
                callback.onComplete();
                return;
            }
            callback.onTick(remainingSeconds);
            scheduleNextTick();
        }
    }

    public interface CountDownCallback {
        void onStart(long seconds);

        void onTick(long seconds);

        void onComplete();
    }
}
