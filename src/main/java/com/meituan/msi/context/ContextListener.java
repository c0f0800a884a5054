package com.meituan.msi.context;

/**
 * What a container listens to about its callers; a LimitProvider is one.
 */
public interface ContextListener {
}
