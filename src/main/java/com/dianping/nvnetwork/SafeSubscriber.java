/*
 * Rx subscriber that ignores emitted values and completion and, on error, writes the full stack
 * trace to NetworkLog at level 4, so errors are logged rather than left unhandled.
 */
package com.dianping.nvnetwork;

import com.dianping.networklog.NetworkLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import rx.Subscriber;

public class SafeSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        final String error = stackTraceToString(e);
        NetworkLog.write("NvSafeSubscriber -> " + error, 4);
    }

    @Override
    public void onNext(T t) {
    }


    /**
     * Returns an empty string for a null throwable or when printing the stack trace fails; the
     * writer is closed in every case.
     */
    private static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        StringWriter buf = new StringWriter();
        PrintWriter writer = new PrintWriter(buf);
        String result;
        try {
            throwable.printStackTrace(writer);
            writer.flush();
            result = buf.toString();
        } catch (Throwable t) {
            result = "";
        } finally {
            writer.close();
        }
        return result;
    }
}
