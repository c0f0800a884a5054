package com.dianping.codelog.Utils;

/** The output targets in use: 0 the console, 1 the log file. */
public class LogLevel {
    public static final int[] levels = {0, 1};
}
