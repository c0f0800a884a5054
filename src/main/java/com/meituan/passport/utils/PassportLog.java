/*
 * Writes Passport log lines through Logan as "Passport, tag, text", building the text from either
 * a format with arguments or a path and message.
 */
package com.meituan.passport.utils;

public class PassportLog {

    private static String formatArgs(String format, Object... args) {
        try {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    // Rewrites the caller's args array in place: null becomes "<null>" and other
                    // objects become their toString.
                    if (!(args[i] instanceof Number || args[i] instanceof String || args[i] instanceof Boolean)) {
                        if (args[i] == null) {
                            args[i] = "<null>";
                        } else {
                            args[i] = args[i].toString();
                        }
                    }
                }
            }
            return String.format(format, args);
        } catch (Throwable e) {
            return "【格式转化错误】" + format;
        }
    }

    public static void logFormatted(String tag, String format, Object... args) {
        com.dianping.networklog.Logan.w("Passport, " + tag + ", " + formatArgs(format, args), 3);
    }

    public static void logMessage(String tag, String fullpath, String message) {
        com.dianping.networklog.Logan.w("Passport, " + tag + ", " + fullpath + ", " + message, 3);
    }

}
