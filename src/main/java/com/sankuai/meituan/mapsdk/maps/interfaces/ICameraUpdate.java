package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * A camera move of one map engine; getCameraUpdate gives the engine's own update object.
 */
public interface ICameraUpdate {
    Object getCameraUpdate();
}
