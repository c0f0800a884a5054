/*
 * Keeps a set of ListEventListener objects for a list view; adding the same listener twice has no
 * effect.
 */
package com.meituan.android.mrn.component.list.event;

import android.view.ViewGroup;

import java.util.HashSet;

public abstract class MrnListEventHandler extends com.facebook.react.uimanager.j {

    protected HashSet<ListEventListener> listeners = new HashSet<>();

    public MrnListEventHandler(ViewGroup listView) {
        super(listView);
    }

    public void addListener(ListEventListener listener) {
        listeners.add(listener);
    }

}
