package com.dianping.logreportswitcher;

/** What the app tells the switcher about itself when it starts it. */
public interface IInitParameter {
    String getAppId();

    boolean isDebug();

    String getUnionId();
}
