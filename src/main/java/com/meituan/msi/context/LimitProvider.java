package com.meituan.msi.context;

/**
 * How many calls of an API an app may make.
 */
public interface LimitProvider extends ContextListener {
    int getLimit(String appId, String api);
}
