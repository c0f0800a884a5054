package com.sankuai.titans.adapter.base.white.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

/**
 * Waits out the remaining delay before the screenshot. A pause leaves early for PausedState,
 * which keeps what is left of the delay; resuming comes back here and waits for the rest.
 */
public class OngoingState extends AbstractState {
    protected OngoingState(StateMachine context) {
        super(context);
    }

    @Override
    public void enter(@NonNull WhiteScreenMonitor monitor) {
        super.enter(monitor);
        if (context.isCanceled()) {
            context.advance();
            return;
        }
        context.clearPaused();
        context.recordStart();
        context.scheduleDelayedAdvance();
    }

    @NonNull
    @Override
    public State nextState(@NonNull WhiteScreenMonitor monitor) {
        if (context.isCanceled()) {
            return new CanceledState(context);
        }
        return context.isPaused() ? new PausedState(context) : new ScreenshotState(context);
    }

    @Override
    public int getState() {
        return StateMachine.STATE_ONGOING;
    }
}
