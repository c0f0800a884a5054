/*
 * Watches a path for file events and forwards each event's path to a Handler as a message with
 * what 155, at most once per 10 seconds. setHandler must be called before events arrive.
 */
package com.dianping.anr;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

public class TraceFileObserver extends FileObserver {
    private Handler handler = null;
    /**
     * Starts at construction time, so events in the first 10 seconds after creation are dropped
     * too.
     */
    long lastEventTime = Calendar.getInstance().getTimeInMillis();

    public TraceFileObserver(String path, int mask) {
        super(path, mask);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onEvent(int event, String path) {
        long now = Calendar.getInstance().getTimeInMillis();
        long durUpdate = 10 * 1000;

        // Events closer than 10 seconds to the last handled one are ignored
        if (now - lastEventTime < durUpdate) {
            return;
        }
        lastEventTime = now;

        Message msg = handler.obtainMessage(155, path);
        msg.sendToTarget();
    }

}
