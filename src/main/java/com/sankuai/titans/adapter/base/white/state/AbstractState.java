/*
 * Base for every state: it keeps the shared StateMachine and, on enter, stamps the state's code
 * with the current time and logs the elapsed time since the start state.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

public abstract class AbstractState implements State {
    protected final StateMachine context;

    protected AbstractState(StateMachine context) {
        this.context = context;
    }

    @Override
    public void enter(@NonNull WhiteScreenMonitor monitor) {
        // Keyed by state code, so entering the same state again overwrites its earlier time.
        // Example: start at 1000 and screenshot entered at 3500 logs time=2500.
        context.stateTimestamps.put(getState(), System.currentTimeMillis());
        // StartState stamps itself before this read, so the start entry exists for every later
        // state.
        long startTimestamp = context.stateTimestamps.get(StateMachine.STATE_START);
        monitor.getLogger().info(WhiteScreenChecker.TAG, "onState: " + getState() + " " + getClass().getSimpleName() + " time=" + (context.stateTimestamps.get(getState()) - startTimestamp));
    }

}
