/*
 * Runs background tasks on one shared pool of eight threads, either at once or after a delay in
 * milliseconds, and lets a caller cancel a pending task by passing the same Runnable. Each
 * schedule call stores a ScheduledTask in runnableTasks before subscribing with a
 * LoggingSubscriber. The task body removes its own entry when it finishes, and cancel removes the
 * entry and unsubscribes.
 */
package com.dianping.nvtunnelkit.core;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class TaskScheduler {

    private static final TaskScheduler instance = new TaskScheduler();

    private final Scheduler scheduler;

    /**
     * Maps each pending Runnable to its latest ScheduledTask; scheduling the same Runnable again
     * replaces the entry, so cancel reaches only the newest scheduling.
     */
    private final Map<Runnable, ScheduledTask> runnableTasks = new ConcurrentHashMap<>();

    private TaskScheduler() {
        // Eight core and eight maximum threads with an unbounded queue, so extra tasks wait
        // instead of being rejected; threads are named tunnelkit_exec#1, #2 and so on.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 8, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "tunnelkit_exec#" + count.getAndIncrement());
                    }
                });
        // Lets idle core threads exit after 60 seconds, so the pool keeps no threads while nothing
        // runs.
        executor.allowCoreThreadTimeOut(true);
        scheduler = Schedulers.from(executor);
    }

    public static TaskScheduler getInstance() {
        return instance;
    }
    public Scheduler getScheduler() {
        return scheduler;
    }

    public void schedule(Runnable task) {
        if (task == null) {
            return;
        }

        final ScheduledTask scheduledTask = new ScheduledTask();
        final Observable<Object> observable = Observable.k(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The two-argument remove clears the entry only while it still maps to this
                // ScheduledTask, so a finished run never drops a newer entry stored by a later
                // schedule call for the same Runnable.
                try {
                    task.run();
                    subscriber.onNext("");
                    subscriber.onCompleted();
                } finally {
                    // finished tasks no longer need to be cancellable
                    ((ConcurrentHashMap<Runnable, ScheduledTask>) runnableTasks).remove(task, scheduledTask);
                }
            }
        }).g0(scheduler);

        scheduledTask.observable = observable;
        runnableTasks.put(task, scheduledTask);

        Subscription subscription = observable.b0(new LoggingSubscriber<>());
        scheduledTask.subscription = subscription;
    }

    public void scheduleDelayed(final Runnable task, long delayed) {
        if (task == null) {
            return;
        }

        final ScheduledTask scheduledTask = new ScheduledTask();
        final Observable<Long> observable = Observable.q0(delayed, TimeUnit.MILLISECONDS, scheduler)
                .o(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Same conditional removal as in schedule, so only this scheduling's entry
                        // is cleared.
                        try {
                            task.run();
                        } finally {
                            ((ConcurrentHashMap<Runnable, ScheduledTask>) runnableTasks).remove(task, scheduledTask);
                        }
                    }
                });

        scheduledTask.observable = observable;
        runnableTasks.put(task, scheduledTask);

        Subscription subscription = observable.b0(new LoggingSubscriber<Long>());
        scheduledTask.subscription = subscription;
    }

    /**
     * An unknown, finished or already cancelled Runnable is a no-op; otherwise the entry is
     * removed first, then its subscription is unsubscribed if it is recorded and still active.
     */
    public void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        ScheduledTask task = runnableTasks.remove(runnable);
        if (task == null) {
            return;
        }

        Subscription subscription = task.subscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    static class ScheduledTask {
        Observable observable;
        Subscription subscription;
    }

}
