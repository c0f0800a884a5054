package com.meituan.epassport.base.staterx;

/**
 * An input whose filled-in state can be watched.
 */
public interface StateObservable {
    void subscribe(StateListener listener);

    ElementState getState();
}
