/*
 * Holds a React context weakly, plus an index, for an event. Unlike the container event, its
 * setters return nothing and cannot be chained.
 */
package com.meituan.android.mrn.event;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.utils.event.Event;

import java.lang.ref.WeakReference;

public class ReactContextEvent extends Event {

    protected WeakReference<ReactContext> reactContextRef;
    /**
     * Stays -1 until setIndex is called.
     */
    protected int index = -1;

    public ReactContext getReactContext() {
        return reactContextRef == null ? null : reactContextRef.get();
    }

    public int getIndex() {
        return index;
    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContextRef = new WeakReference<>(reactContext);
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
