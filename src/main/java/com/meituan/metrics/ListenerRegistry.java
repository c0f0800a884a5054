/*
 * Holds observer objects in a copy-on-write list and has no methods.
 */
package com.meituan.metrics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理监听器
 */
public class ListenerRegistry {
    private final List<Object> observers = new CopyOnWriteArrayList<>();
}
