/*
 * Buffers the touch events of one gesture and, when the finger lifts, reports the gesture to the
 * behavior collector and tracker as either a slide or a click. All state is static and shared by
 * every caller: one event buffer, the view snapshot from a consumed down, a TouchMoveDetector
 * created on first use, and the time the last move was accepted. dispatchTouch expects a down,
 * then moves, then an up, because the detector measures the up against the stored down.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TouchBehaviorHelper {

    /**
     * Holds copies made with MotionEvent.obtain, because the framework may reuse the dispatched
     * event after dispatch returns; it is emptied on flush, on a click, or by reset.
     */
    private static List<MotionEvent> events = new ArrayList<>(128);

    /**
     * Set only when the down was consumed; it is null after each up and after reset, and that
     * value goes to both the click and the slide reports.
     */
    private static View currentView;
    private static TouchMoveDetector tracker;
    private static long lastSubmitTime = 0;
    private static Random random = new Random();

    private static void clearEvents() {
        events.clear();
    }

    private static void flushEvents() {
        if (events.size() > 0) {
            com.meituan.android.yoda.model.behavior.collection.BehaviorCollector.getInstance().addMotionEvents(events);
            events.clear();
        }
    }

    private static long randomDelay() {
        return 10 + random.nextInt(10);
    }

    /**
     * The detector is built once, so the touch slop comes from the first context passed in.
     */
    private static void ensureTracker(Context context) {
        if (tracker == null) {
            tracker = new TouchMoveDetector(context.getApplicationContext());
        }
    }

    public static void reset() {
        events.clear();
        currentView = null;
        lastSubmitTime = 0;
    }

    public static void dispatchTouch(View view, MotionEvent event, boolean consumed) {
        ensureTracker(view.getContext());
        boolean handled;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tracker.onTouchEvent(event);
            events.add(MotionEvent.obtain(event));
            if (consumed) {
                currentView = BehaviorSnapshotter.snapshot(view);
            }
            return;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (shouldReport()) {
                tracker.onTouchEvent(event);
                events.add(MotionEvent.obtain(event));
            } else {
                com.meituan.android.yoda.model.behavior.BehaviorTracker.onMoveSkipped();
            }
            return;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            tracker.onTouchEvent(event);
            if (tracker.getMoved()) {
                events.add(MotionEvent.obtain(event));
                flushEvents();
                handled = true;
            } else {
                // A tap drops the buffered down and moves; only the up event reaches addClick.
                clearEvents();
                com.meituan.android.yoda.model.behavior.collection.BehaviorCollector.getInstance().addClick(currentView, event);
                handled = false;
            }
            if (handled) {
                com.meituan.android.yoda.model.behavior.BehaviorTracker.onSlide(currentView);
            } else {
                com.meituan.android.yoda.model.behavior.BehaviorTracker.onClick(currentView, event);
            }
            currentView = null;
            return;
        }
        // Other actions, such as cancel, change nothing, so the buffer and currentView wait for
        // the next up or reset.
        return;
    }

    // Throttles move events to one per random interval of 10-19 ms
    private static boolean shouldReport() {
        long now = System.currentTimeMillis();
        // The first move after startup or reset is always accepted.
        if (lastSubmitTime <= 0) {
            lastSubmitTime = now;
            return true;
        } else {
            long delta = now - lastSubmitTime;
            // For example, with the last accepted move at 1000 ms and a move at 1015 ms, delta is
            // 15, so the move is kept only if the draw is 10 to 14.
            if (delta > randomDelay()) {
                lastSubmitTime = now;
                return true;
            } else {
                return false;
            }
        }
    }
}
