package com.dianping.imagemanager.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The result processors the download service runs, in order.
 */
public class ProcessorRegistry {

    private static final List<ResultProcessor> processors = new CopyOnWriteArrayList<>();

    public static List<ResultProcessor> getProcessors() {
        return processors;
    }
}
