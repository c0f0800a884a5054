/*
 * An IOException subtype for passport errors; the single-argument constructor fills in the message
 * from a default error string resource, looked up through the app-wide context singleton.
 */
package com.meituan.passport.exception;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.PassportResourceIds;
import com.meituan.passport.utils.Utils;

import java.io.IOException;

public class PassportException extends IOException {

    public PassportException(String message, Throwable clause) {

        super(message, clause);
    }

    public PassportException(Throwable clause) {

        this(Utils.getString(ContextSingleton.getInstance(), PassportResourceIds.defaultErrorMessage), clause);
    }

}
