package com.dianping.codelog.Appender;

/** One place code-log lines go: tag is the level ("normal"/"error"), subTag the caller. */
public interface Appender {
    void open();

    void i(String tag, String subTag, String msg);

    void e(String tag, String subTag, String msg);
}
