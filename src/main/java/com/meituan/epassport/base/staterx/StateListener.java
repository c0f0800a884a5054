package com.meituan.epassport.base.staterx;

/**
 * Hears an input's state when watching starts and each time it changes.
 */
public interface StateListener {
    void onInitialState(ElementState state);

    void onStateChanged(ElementState state);
}
