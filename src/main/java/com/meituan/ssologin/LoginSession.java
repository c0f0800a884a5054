/*
 * Holds one process-wide login state: public tgc, ticket and token strings and a logged-in flag.
 * It also holds a live LoginCallback list, which getListeners returns for callers to add to and
 * clearListeners empties.
 */
package com.meituan.ssologin;

import java.util.ArrayList;
import java.util.List;

public class LoginSession {

    public String tgc;
    public String ticket;
    public String token;

    private List<LoginCallback> listeners;
    private boolean loggedIn = false;

    private static volatile LoginSession instance = null;

    private LoginSession() {
        listeners = new ArrayList<>();
    }

    public static LoginSession getInstance() {
        if (instance == null) {
            synchronized (LoginSession.class) {
                if (instance == null) {
                    instance = new LoginSession();
                }
            }
        }
        return instance;
    }

    public Boolean isLoggedIn() {
        return loggedIn;
    }

    public List<LoginCallback> getListeners() {
        return listeners;
    }

    public void clearListeners(){
        listeners.clear();
    }


    /**
     * A null argument throws NullPointerException when it is unboxed.
     */
    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }


}
