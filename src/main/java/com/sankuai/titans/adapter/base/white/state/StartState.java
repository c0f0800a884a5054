/*
 * First state: it sends a start report, then either stores the environment delay and records the
 * start time or cancels on a negative delay, and advances at once to OngoingState or
 * CanceledState.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

public class StartState extends AbstractState {
    protected StartState(StateMachine context) {
        super(context);
    }

    @Override
    public void enter(@NonNull WhiteScreenMonitor monitor) {
        super.enter(monitor);
        monitor.putTag("TYPE_REPORT", "KEY_START");
        // The cost argument is fixed at 1; TYPE_REPORT is KEY_START here and is later overwritten
        // with KEY_FINISH in the same map.
        monitor.getLogger().report(WhiteScreenChecker.TAG, 1, monitor.getTags());
        long delay = monitor.getEnvironment().getDelay();
        // Zero passes; recordStart runs only on this branch, and PausedState measures its elapsed
        // time from it.
        if (delay >= 0) {
            monitor.putTag("timerInterval", delay);
            context.setRemainDelay(delay);
            context.recordStart();
        } else {
            context.cancel(null, "remain delay time < 0");
            monitor.getLogger().warn(WhiteScreenChecker.TAG, "delay < 0: " + delay);
        }
        context.advance();
    }

    @NonNull
    @Override
    public State nextState(@NonNull WhiteScreenMonitor monitor) {
        return context.isCanceled() ? new CanceledState(context) : new OngoingState(context);
    }

    @Override
    public int getState() {
        return StateMachine.STATE_START;
    }
}
