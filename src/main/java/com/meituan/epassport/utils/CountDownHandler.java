/*
 * Runs one 60-second countdown at a time through a lazily created shared instance, passing each
 * remaining second to a listener on the UI scheduler. execute stops any running countdown first,
 * so only the latest listener receives ticks.
 */
package com.meituan.epassport.utils;

import android.support.annotation.NonNull;

import com.meituan.epassport.base.BaseSchedulerProvider;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountDownHandler {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CountDownHandler mInstance;
    private Subscription mSubscription;

    public interface CountDownListener {
        void onStart();

        void onBeating(Integer leftMills);
    }

    private CountDownHandler() {
    }

    public static CountDownHandler getInstance() {
        if (mInstance == null) {
            synchronized (CountDownHandler.class) {
                if (mInstance == null) {
                    mInstance = new CountDownHandler();
                }
            }
        }

        return mInstance;
    }

    public void execute(final BaseSchedulerProvider baseSchedulerProvider,
                        @NonNull final CountDownListener countDownListener) {
        stop();
        countDownListener.onStart();

        // interval waits 2 seconds, then emits t = 0, 1, 2 and so on each second; 60 - t gives 60
        // down to 0, and takeUntil passes the 0 and then completes, so the listener gets 61 ticks.
        mSubscription = Observable
                .interval(2, 1, TimeUnit.SECONDS)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long t) {
                        return (int) (60 - t);
                    }
                })
                .takeUntil(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer tickTime) {
                        return tickTime == 0;
                    }
                })
                .onBackpressureDrop()
                .observeOn(baseSchedulerProvider.ui())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer leftMills) {
                        countDownListener.onBeating(leftMills);
                    }
                });
    }

    /**
     * Does nothing when no countdown has started or the last one has already finished.
     */
    public void stop() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
