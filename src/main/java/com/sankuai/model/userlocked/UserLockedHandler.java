/*
 * Network-only handler whose error check first looks for user-lock codes using the GENERAL key
 * set, then applies the base error check.
 */
package com.sankuai.model.userlocked;

import com.google.gson.JsonElement;
import com.sankuai.model.FallbackResponseHandler;

import org.apache.http.client.HttpResponseException;

public abstract class UserLockedHandler<T> extends FallbackResponseHandler<T> {
    private final UserLockedChecker lockChecker = new UserLockedChecker(UserLockedChecker.LockType.GENERAL);

    @Override
    protected void checkError(JsonElement jsonElement) throws HttpResponseException {
        // Running the lock check first makes lock codes surface as UserLockedException instead of
        // a plain HttpResponseException.
        checkUserLocked(jsonElement);
        super.checkError(jsonElement);
    }

    public void checkUserLocked(JsonElement jsonElement) throws UserLockedException {
        lockChecker.check(jsonElement);
    }

}
