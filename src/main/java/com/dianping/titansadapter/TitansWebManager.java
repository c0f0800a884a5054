package com.dianping.titansadapter;

/**
 * Holds the app's JSB performer and the user agent part the web container adds for pages.
 */
public class TitansWebManager {
    private static IJSBPerformer jsbPerformer;
    private static String userAgent = "";

    public static void init(IJSBPerformer performer, String ua) {
        jsbPerformer = performer;
        userAgent = ua;
    }

    public static IJSBPerformer getJSBPerformer() {
        return jsbPerformer;
    }

    public static String ua() {
        return userAgent;
    }
}
