package com.meituan.android.common.mtguard.collect;

import android.content.Context;
import android.util.SparseArray;

import com.meituan.android.common.dfingerprint.store.DfpSharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * What the guard's collectors run in: the app context, the fingerprint store, and the collectors
 * that each native check code may pause.
 */
public class ReceiverHost {
    public final Context context;
    public final DfpSharedPref dfpSharedPref;
    private final SparseArray<List<Pausable>> pauseListeners = new SparseArray<>();

    public ReceiverHost(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dfpSharedPref = new DfpSharedPref(this.context);
    }

    public synchronized void addPauseListener(int code, Pausable pausable) {
        List<Pausable> list = pauseListeners.get(code);
        if (list == null) {
            list = new ArrayList<>();
            pauseListeners.put(code, list);
        }
        list.add(pausable);
    }
}
