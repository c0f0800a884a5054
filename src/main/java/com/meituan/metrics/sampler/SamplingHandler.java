/*
 * Runs sampling callbacks on a given looper thread by turning message codes into listener events.
 * Code 1 fires every intervalSeconds and code 9 once a minute, and each reschedules itself after
 * its callback. Codes 2 through 8 carry argument arrays posted through postEvent. Any exception
 * while handling is logged rather than thrown out of handleMessage.
 */
package com.meituan.metrics.sampler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.android.common.metricx.utils.Logger;

public class SamplingHandler extends Handler {
    private Listener listener;
    private long intervalSeconds;

    SamplingHandler(Looper looper, Listener listener, long intervalSeconds) {
        super(looper);
        this.listener = listener;
        this.intervalSeconds = intervalSeconds;
    }

    /**
     * Arguments are held by the message until it is handled.
     */
    public void postEvent(int what, Object... args) {
        // The varargs arrive as one Object[] in msg.obj, which is the form cases 2 to 8 require
        // before they forward them.
        obtainMessage(what, args).sendToTarget();
    }

    public void startSampling() {
        // Dropping a pending sample first keeps at most one code-1 message queued, so calling this
        // twice does not double the sampling rate.
        removeMessages(1);
        sendEmptyMessage(1);
    }

    public void stopSampling() {
        // Only the periodic sample is cancelled; a pending minute message (code 9) stays queued.
        removeMessages(1);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    // periodic sample, rescheduled every interval
                    if (listener != null) {
                        listener.onEvent(1);
                    }
                    // The reschedule runs after the callback, so if onEvent throws, the catch
                    // below skips it and sampling halts until startSampling is called again.
                    // Example: intervalSeconds 5 gives a delay of 5000 ms.
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, intervalSeconds * 1000);
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    if (listener != null) {
                        Object obj = msg.obj;
                        // A message without an argument array, such as one sent with
                        // sendEmptyMessage, is ignored here.
                        if (obj instanceof Object[]) {
                            listener.onEvent(msg.what, (Object[]) obj);
                        }
                    }
                    break;
                case 9:
                    // repeated once a minute
                    if (listener != null) {
                        listener.onEvent(9);
                    }
                    removeMessages(9);
                    sendEmptyMessageDelayed(9, 60 * 1000);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.getLogger().error("SamplingHandler", "exception when handling message " + msg, e);
        }
    }

    public interface Listener {
        void onEvent(int eventType, Object... args);
    }
}
