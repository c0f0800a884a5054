/*
 * Runs computeResult on the thread that calls run, then posts onResult with that value to the
 * given executor.
 */
package com.sankuai.titans.protocol.bean;

import com.sankuai.titans.protocol.services.TaskExecutor;

public abstract class ResultTask<Result> implements Runnable {

    private final TaskExecutor executor;

    public ResultTask(final TaskExecutor executor) {
        this.executor = executor;
    }


    protected abstract Result computeResult();

    protected abstract void onResult(Result result);

    @Override
    public void run() {
        // If computeResult throws, nothing is posted and onResult never runs.
        final Result result = computeResult();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onResult(result);
            }
        });
    }


}
