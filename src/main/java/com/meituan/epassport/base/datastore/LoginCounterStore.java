/*
 * Store for login mode, retry count, lock state and secondary mode, each a single int that
 * AuthDataStore writes and reads.
 */
package com.meituan.epassport.base.datastore;

public interface LoginCounterStore extends DataStore {
    void setLoginMode(int loginMode);

    int getLoginMode();

    void setRetryCount(int retryCount);

    int getRetryCount();

    void setLockState(int lockState);

    int getLockState();

    void setSecondaryMode(int secondaryMode);

    int getSecondaryMode();
}
