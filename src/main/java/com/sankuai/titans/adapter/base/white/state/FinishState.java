/*
 * Terminal state: it stops the async executor, computes total and analysis durations from the
 * state timestamps, tags the outcome and sends one report through the logger.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.support.annotation.NonNull;

import com.sankuai.titans.adapter.base.white.WhiteScreenChecker;
import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

public class FinishState extends AbstractState {
    protected FinishState(StateMachine context) {
        super(context);
    }

    @Override
    public void enter(@NonNull WhiteScreenMonitor monitor) {
        super.enter(monitor);
        // shutdown lets tasks already submitted run to completion, including the one that may be
        // running this enter.
        context.shutdownExecutor();
        long finishStateTime = context.stateTimestamps.get(getState());
        long startTime = context.stateTimestamps.get(StateMachine.STATE_START);
        long totalCost = finishStateTime - startTime;
        long imageAnalyseCost = 0;
        monitor.putTag("detectionDuration", totalCost);
        // A null result, as set by cancels, leaves this tag out because putTag drops nulls.
        monitor.putTag("isWhiteScreen", context.getResult());
        monitor.putTag("TYPE_REPORT", "KEY_FINISH");
        Long analyzeStateTimestamp = context.stateTimestamps.get(StateMachine.STATE_ANALYZE_BITMAP);
        // Present only when the analyze state was reached. Example: start 1000, analyze 4000 and
        // finish 4030 give 3030 total and 30 for analysis.
        if (null != analyzeStateTimestamp) {
            imageAnalyseCost = finishStateTime - analyzeStateTimestamp;
            monitor.putTag("imageAnalyseDuration", imageAnalyseCost);
        }
        monitor.getLogger().report(WhiteScreenChecker.TAG, totalCost, monitor.getTags());
    }

    @NonNull
    @Override
    public State nextState(@NonNull WhiteScreenMonitor monitor) {
        // Returning itself keeps the machine here; advance also returns early at this state.
        return this;
    }

    @Override
    public int getState() {
        return StateMachine.STATE_FINISH;
    }
}
