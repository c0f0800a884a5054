package com.meituan.passport.api;

/**
 * The passport SDK's debug status, registered with the service loader under
 * "passport.status.debug".
 */
public interface IPassportProvider {
    boolean isDebug();

    void throwExceptionIfDebug(String msg);

    void throwExceptionIfDebug(Throwable t);
}
