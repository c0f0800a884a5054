// Stand-in for the passport SDK's error handler chain (its core did not come with the sources): a
// handler deals with an error or leaves it to the next one.
package com.meituan.passport.handler.exception;

import com.meituan.passport.handler.BaseHandler;

public abstract class ExceptionHandler extends BaseHandler<ExceptionHandler> {

    /** Null once a handler of the chain dealt with the error, else the error. */
    public final Throwable handle(Throwable throwable) {
        Throwable rest = handleException(throwable);
        return rest == null || getNext() == null ? rest : getNext().handle(rest);
    }

    /** Null when this handler dealt with the error. */
    protected abstract Throwable handleException(Throwable throwable);
}
