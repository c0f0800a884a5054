package com.sankuai.titans.protocol.utils;

/**
 * A callback base whose onStateChanged does nothing; subclasses override it to react when a state
 * is reported finished or not.
 */
public class StateListener {

    public void onStateChanged(boolean finished) {

    }

}
