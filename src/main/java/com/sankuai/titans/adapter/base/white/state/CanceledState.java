/*
 * Records the cancellation as tags and moves straight on to FinishState, so a cancelled check is
 * still reported.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

public class CanceledState extends AbstractState {
    protected CanceledState(StateMachine context) {
        super(context);
    }

    @Override
    public void enter(@NonNull WhiteScreenMonitor monitor) {
        super.enter(monitor);
        monitor.putTag("canceled", true);
        // A null reason, as when ScreenshotState comes here only because screenshots are
        // disallowed, is dropped by putTag.
        monitor.putTag("reasonForEnding", context.getCancelReason());
        context.advance();
    }

    @NonNull
    @Override
    public State nextState(@NonNull WhiteScreenMonitor monitor) {
        return new FinishState(context);
    }

    @Override
    public int getState() {
        return StateMachine.STATE_CANCELED;
    }
}
