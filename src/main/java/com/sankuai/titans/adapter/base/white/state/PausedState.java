/*
 * Holds the check while the host is paused, shrinking the remaining delay by the time already
 * spent. It stays until resume advances it, then goes to OngoingState, or to CanceledState if a
 * cancel came meanwhile.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

public class PausedState extends AbstractState {
    protected PausedState(StateMachine context) {
        super(context);
    }

    @Override
    public void enter(@NonNull WhiteScreenMonitor monitor) {
        super.enter(monitor);
        if (!context.isCanceled()) {
            monitor.putTag("paused", true);
            // Example: delay 2000 and a pause 2500 ms after recordStart give -500, which is
            // clamped to 0.
            long remainDelay = context.updateRemainDelay();
            if (remainDelay < 0) {
                // 从暂停中恢复，如果已经延迟句超过倒计时时间，则立即进入下一步
                context.setRemainDelay(0);
            }
        } else {
            // Entered after a cancel, it does not wait for resume and moves straight on to
            // CanceledState.
            context.advance();
        }
    }

    @NonNull
    @Override
    public State nextState(@NonNull WhiteScreenMonitor monitor) {
        return context.isCanceled() ? new CanceledState(context) : new OngoingState(context);
    }

    @Override
    public int getState() {
        return StateMachine.STATE_PAUSED;
    }
}
