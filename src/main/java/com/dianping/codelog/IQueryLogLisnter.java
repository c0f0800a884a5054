package com.dianping.codelog;

import java.util.List;

/** Told the last lines of the code log, newest first. */
public interface IQueryLogLisnter {
    void queryLog(List<String> lines);
}
