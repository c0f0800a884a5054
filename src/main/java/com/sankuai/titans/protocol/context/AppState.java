package com.sankuai.titans.protocol.context;

/**
 * The app's state as the container's services see it.
 */
public interface AppState {
    boolean isForeground();
}
