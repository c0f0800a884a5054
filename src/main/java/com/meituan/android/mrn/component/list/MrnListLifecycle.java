/*
 * Tracks a single attach-then-detach sequence: attach takes effect only before any detach, and
 * detach counts only after an attach.
 */
package com.meituan.android.mrn.component.list;

import android.content.Context;

public class MrnListLifecycle {
    boolean attached = false;
    boolean detached = false;

    public void attach(Context context) {
        if (!attached && !detached) {
            attached = true;
        }
    }

    public void detach() {
        if (attached) {
            detached = true;
        }
    }
}
