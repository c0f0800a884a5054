/*
 * Adapts a ResumeHandler into a one-argument rx function. It casts the incoming value to Throwable
 * and returns that handler's handleError result, which is how applyResumeChain attaches each
 * handler.
 */
package com.meituan.passport.handler.resume;

final class ResumeErrorFunc implements rx.functions.d {
    private final ResumeHandler handler;

    private ResumeErrorFunc(ResumeHandler resumeHandler) {
        this.handler = resumeHandler;
    }

    public static rx.functions.d create(ResumeHandler resumeHandler) {
        return new ResumeErrorFunc(resumeHandler);
    }

    @Override
    public Object call(Object error) {
        return this.handler.handleError((Throwable) error);
    }
}
