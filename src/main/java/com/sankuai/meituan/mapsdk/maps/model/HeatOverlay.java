/*
 * Wraps a HeatOverlayImpl and forwards removal and id lookup to it. Any RemoteException is
 * rethrown unchecked, so callers need no throws clause.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.os.RemoteException;

import com.sankuai.meituan.mapsdk.maps.impl.HeatOverlayImpl;

/**
 * 热力图类
 */
public class HeatOverlay {
    private HeatOverlayImpl delegate;

    public HeatOverlay(HeatOverlayImpl heatOverlayImpl) {
       delegate = heatOverlayImpl;
    }

    /**
     * 移除该热力图图层
     */
    public void remove() {
        try {
            delegate.remove();
        } catch (RemoteException e) {
            // The RemoteException is kept as the cause of the RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取标识
     *
     * @return id
     */
    public String getId() {
        try {
            return delegate.getId();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
}
