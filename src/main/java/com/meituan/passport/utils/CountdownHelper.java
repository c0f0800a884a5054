/*
 * Runs a once-per-second countdown on a Handler, passing each second left to a weakly held
 * listener and then calling onFinish. A static map of records keyed by record key keeps each
 * countdown's start time and helper key, so a later start with the same keys resumes from the time
 * left. start stamps a fresh record only when no time is left; stop removes pending ticks.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CountdownHelper implements Handler.Callback {
    /**
     * Shared by all instances and created on first use; entries are never removed.
     */
    private static Map<String, CountdownRecord> records;
    private CountdownRecord currentRecord;
    private int duration = 60;
    private Handler handler;
    private int intervalMillis = 1000;
    private WeakReference<CountdownListener> listenerRef;
    private String key;
    /**
     * Next value handed to onTick; going below zero ends the countdown.
     */
    private int remaining = 0;

    public interface CountdownListener {
        void onFinish();

        void onTick(int secondsLeft);
    }

    private static class CountdownRecord {
        private String key;
        private long lastTime;
        private boolean finished;

        private CountdownRecord() {
        }
    }

    public CountdownHelper(String key, CountdownListener countdownListener) {
        this.listenerRef = new WeakReference(countdownListener);
        this.key = key;
        this.handler = WeakCallbackHandler.create(this);
    }

    // Seconds left for the record; the full duration when it belongs to another key, never started or already expired.
    private int remainingSeconds(CountdownRecord countdownRecord) {
        if (!TextUtils.equals(this.key, countdownRecord.key)) {
            countdownRecord.lastTime = -1;
            countdownRecord.key = this.key;
        }
        if (countdownRecord.lastTime < 0) {
            return this.duration;
        }
        // Elapsed seconds, truncated: with duration 60 and a start 15.4 s ago this is 15, so 45 is
        // returned.
        int currentTimeMillis = (int) ((System.currentTimeMillis() - countdownRecord.lastTime) / 1000);
        int i = this.duration - currentTimeMillis;
        return i <= 0 ? this.duration : i;
    }

    /**
     * A new record has an empty key and lastTime -1, so it counts as unstarted, and finished true,
     * so isFinished reports true for unknown keys.
     */
    private static CountdownRecord recordFor(String recordKey) {
        if (records == null) {
            records = new HashMap();
        }
        CountdownRecord countdownRecord = (CountdownRecord) records.get(recordKey);
        if (countdownRecord == null) {
            countdownRecord = new CountdownRecord();
            countdownRecord.key = "";
            countdownRecord.finished = true;
            countdownRecord.lastTime = -1;
        }
        records.put(recordKey, countdownRecord);
        return countdownRecord;
    }

    public void markFinished(String recordKey) {
        this.currentRecord = recordFor(recordKey);
        this.currentRecord.finished = true;
    }

    public boolean isFinished(String recordKey) {
        this.currentRecord = recordFor(recordKey);
        return this.currentRecord.finished;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start(String recordKey) {
        this.currentRecord = recordFor(recordKey);
        this.remaining = remainingSeconds(this.currentRecord);
        // A full duration means no time is left (or under a second has passed), so the start time
        // is stamped again and finished is cleared.
        if (this.remaining == this.duration) {
            this.currentRecord.lastTime = System.currentTimeMillis();
            this.currentRecord.finished = false;
            this.currentRecord.key = this.key;
        }
        // Clears a pending tick so a repeated start doesn't add a second tick chain.
        stop();
        this.handler.sendEmptyMessage(8);
    }

    public void stop() {
        this.handler.removeMessages(8);
    }

    public boolean handleMessage(Message message) {
        CountdownListener countdownListener = (CountdownListener) this.listenerRef.get();
        // With remaining 3 the listener gets 3, 2, 1, 0, then onFinish; if the listener is gone,
        // no further tick is posted.
        if (this.remaining < 0 || countdownListener == null) {
            if (countdownListener != null) {
                countdownListener.onFinish();
            }
        } else {
            countdownListener.onTick(this.remaining);
            this.remaining--;
            this.handler.sendEmptyMessageDelayed(8, (long) this.intervalMillis);
        }
        return true;
    }
}
