package com.dianping.parrot.kit.mvp;

import android.util.Log;

import com.dianping.parrot.kit.commons.model.ImMessageDataWrapper;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Producer side: it feeds raw message data to one MessageDispatcher thread.
 */
public class ParrotMessageQueue {
    private static final String TAG = ParrotMessageQueue.class.getSimpleName();
    /**
     * The queue of messages to be processed.
     */
    private final LinkedBlockingQueue<ImMessageDataWrapper> messageQueue
            = new LinkedBlockingQueue<ImMessageDataWrapper>();
    private MessageDelivery delivery;
    /**
     * The dispatcher thread.
     */
    private MessageDispatcher messageDispatcher;

    public ParrotMessageQueue(MessageDelivery delivery) {
        this.delivery = delivery;
        messageDispatcher = new MessageDispatcher(messageQueue, delivery);
    }

    /**
     * 添加新入消息
     *
     * @param wrapper
     */
    public void add(ImMessageDataWrapper wrapper) {
        // The LinkedBlockingQueue is unbounded, so add never blocks or fails for capacity.
        messageQueue.add(wrapper);
    }

    /**
     * 添加新入消息
     *
     * @param wrapper
     */
    public void add(ImMessageDataWrapper wrapper, boolean show) {
        // The show flag is set on the delivery before the item is enqueued, so the dispatcher sees
        // it when the item is processed.
        delivery.setShow(show, true);
        messageQueue.add(wrapper);
    }

    /**
     * 添加新入消息
     *
     * @param wrappers
     */
    public void addAll(List<ImMessageDataWrapper> wrappers, boolean show) {
        delivery.setShow(show, false);
        messageQueue.addAll(wrappers);
    }

    /**
     * Starts the dispatcher in this queue.
     */
    public void start() {
        // A Thread can be started only once. Calling start a second time on the same instance
        // throws IllegalThreadStateException. A thread not yet started is not stopped: its
        // interrupt would stay set and end the loop at the first take().
        if (messageDispatcher != null && messageDispatcher.isAlive())
            stop();
        if (messageDispatcher != null && messageDispatcher.getState() != Thread.State.NEW)
            messageDispatcher = new MessageDispatcher(messageQueue, delivery);
        if (messageDispatcher != null)
            messageDispatcher.start();
        else {
            Log.w(TAG, "MessageDispatcher not init");
        }
    }

    /**
     * Stops the dispatcher in this queue.
     */
    public void stop() {
        if (messageDispatcher != null)
            messageDispatcher.quit();
    }

}
