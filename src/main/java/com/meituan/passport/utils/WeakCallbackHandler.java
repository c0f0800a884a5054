/*
 * Forwards each message to a callback held only weakly, so pending messages do not keep the
 * callback alive; once the callback is collected, messages are dropped. Callers must keep their
 * own strong reference to it.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.RestrictTo;

import java.lang.ref.WeakReference;

/**
 * 一个带有弱引用的Handler.Callback包装类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class WeakCallbackHandler extends Handler {
    private WeakReference<Callback> callbackRef;
    /**
     * The no-arg Handler constructor binds to the calling thread's Looper, so create must run on a
     * thread that has one.
     */
    private WeakCallbackHandler(Callback cb) {
        callbackRef = new WeakReference<>(cb);
    }

    /**
     * 使用弱引用，创建一个handler
     * @param cb 一个Handler的callback
     * @return 一个handler
     */
    public static Handler create(Callback cb) {
        return new WeakCallbackHandler(cb);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Callback cb = callbackRef.get();
        if (null != cb) {
            cb.handleMessage(msg);
        }
    }
}
