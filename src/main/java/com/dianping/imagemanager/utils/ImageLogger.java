/*
 * Sends info and error messages to the LogDelegate in GlobalConfig when one is installed,
 * otherwise to LogUtils2, which receives only the tag and message.
 */
package com.dianping.imagemanager.utils;

import com.dianping.imagemanager.base.GlobalConfig;

public class ImageLogger {

    public static void logInfo(Class clazz, String message) {
        // Passes a null tag; logError does the same for errors.
        logInfoWithTag(clazz, null, message);
    }

    public static void logInfoWithTag(Class clazz, String tag,String message){
        if (GlobalConfig.getInstance().logDelegate != null) {
            GlobalConfig.getInstance().logDelegate.i(clazz, tag, message);
        } else {
            LogUtils2.logInfo(tag, message);
        }
    }

    public static void logError(Class clazz, String message) {
        logErrorWithTag(clazz, null, message);
    }

    public static void logErrorWithTag(Class clazz, String tag,String message) {
        if (GlobalConfig.getInstance().logDelegate != null) {
            GlobalConfig.getInstance().logDelegate.e(clazz, tag, message);
        } else {
            LogUtils2.logError(tag, message);
        }
    }


}
