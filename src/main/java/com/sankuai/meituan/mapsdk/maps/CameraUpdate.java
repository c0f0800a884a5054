/*
 * Wraps a camera update for the current map engine and passes through the engine's own update
 * object, untyped.
 */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.interfaces.ICameraUpdate;

public class CameraUpdate {
    private ICameraUpdate impl;

    public CameraUpdate(ICameraUpdate impl) {
        this.impl = impl;
    }

    public Object getCameraUpdate() {
        return this.impl.getCameraUpdate();
    }
}
