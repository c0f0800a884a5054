// Stand-in for the maker's Pike long-connection push SDK entry (not available here): it keeps the
// debug flag and the bound user alias that the app hands it; no connection is opened.
package com.dianping.sdk.pike;

public class h {
    private static volatile boolean debug;
    private static volatile String alias;

    /** Debug switch, set by the Application from the environment. */
    public static void l(boolean isDebug) {
        debug = isDebug;
    }

    /** Binds the signed-in account's alias. */
    public static void h(String userAlias) {
        alias = userAlias;
    }
}
