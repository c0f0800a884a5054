package com.dianping.core;

/** Takes a caught crash or ANR: the thread it happened on (null for an ANR) and its log text. */
public interface Reporter {
    void report(Thread thread, String log);
}
