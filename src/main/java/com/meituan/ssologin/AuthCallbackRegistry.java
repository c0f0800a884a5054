/*
 * Keeps one process-wide list of login callbacks and a logged-in flag, reached through
 * getInstance. Callers add to the live list that getCallbacks returns, as AuthorizationLauncher
 * does, and empty it with clearCallbacks. The flag decides whether a launch opens the
 * authorization screen.
 */
package com.meituan.ssologin;

import com.meituan.ssologin.callback.BaseLoginCallback;

import java.util.ArrayList;
import java.util.List;

public class AuthCallbackRegistry {

    private List<BaseLoginCallback> callbacks;

    private boolean loggedIn = false;

    private static volatile AuthCallbackRegistry instance = null;

    private AuthCallbackRegistry() {
        callbacks = new ArrayList<>();
    }

    public static AuthCallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (AuthCallbackRegistry.class) {
                if (instance == null) {
                    instance = new AuthCallbackRegistry();
                }
            }
        }
        return instance;
    }

    public Boolean isLoggedIn() {
        return loggedIn;
    }

    public List<BaseLoginCallback> getCallbacks() {
        return callbacks;
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * A null argument throws NullPointerException when it is unboxed into the primitive field.
     */
    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

}
