package com.meituan.android.mrn.container;

import com.facebook.react.bridge.ReadableArray;

import java.util.Set;

/**
 * A container driven by a JS instance that can also push an event to other containers; the boolean
 * result of dispatchEvent is returned to the caller.
 */
public interface MRNJsContainer extends MRNContainer {

    void onHostResume();

    MRNInstanceManager getReactInstanceManager();

    /*
     * Dispatches an event to the target containers.
     *
     * @param targets    The set of target containers
     * @param action     event名;
     * @param data       Data to send
     */
    boolean dispatchEvent(Set<MRNContainer> targets, String action, ReadableArray data);


}
