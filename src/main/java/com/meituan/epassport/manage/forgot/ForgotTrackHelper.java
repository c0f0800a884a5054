package com.meituan.epassport.manage.forgot;

/**
 * Names the forgot-password pages for the tracker: one page key and one cid per launch type
 * (forgot password, forgot account) and step.
 */
public final class ForgotTrackHelper {

    private ForgotTrackHelper() {
    }

    public static String getPageId(int launchType, int step) {
        return "epassport_forgot_" + launchType + "_" + step;
    }

    public static String getPageLabel(int launchType, int step) {
        return getCid(launchType, step);
    }

    public static String getCid(int launchType, int step) {
        return "c_epassport_forgot_" + launchType + "_" + step;
    }
}
