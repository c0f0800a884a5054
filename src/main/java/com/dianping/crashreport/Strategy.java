package com.dianping.crashreport;

import android.app.Application;

/** Which kinds of crash are reported (1 Java, 2 JNI, 3 ANR) and whether one more may be. */
public interface Strategy {
    boolean needReport(int crashType, boolean debug, Application application);

    boolean isSwitcherOn(int crashType);
}
