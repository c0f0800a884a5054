/*
 * Keeps a list of ModuleStateListener objects held through weak references and broadcasts a
 * boolean state to them. addListener creates the list lazily and appends, and notifyListeners
 * walks it once, calling onStateChanged on every listener still alive and removing cleared
 * references in the same pass. Because references are weak, the registry does not keep listeners
 * alive; callers must hold their own strong reference.
 */
package com.meituan.passport.module;

import android.support.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ModuleListenerRegistry implements ModuleRegistry {
    /**
     * Stays null until the first addListener, so notifying before any registration does nothing.
     */
    private List<WeakReference<ModuleStateListener>> listeners;

    private ModuleListenerRegistry() {
    }

    public static ModuleListenerRegistry create() {
        return new ModuleListenerRegistry();
    }

    @Override
    public void addListener(ModuleStateListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        // Duplicates are not checked: a listener added twice is notified twice per call.
        this.listeners.add(new WeakReference<>(listener));
    }

    public void notifyListeners(boolean enable) {
        if (this.listeners != null) {
            // An explicit iterator lets cleared entries be removed during traversal, which a
            // for-each loop would not allow.
            Iterator<WeakReference<ModuleStateListener>> iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ModuleStateListener listener = iterator.next().get();
                if (listener != null) {
                    listener.onStateChanged(enable);
                } else {
                    // drop listeners that have been garbage collected
                    iterator.remove();
                }
            }
        }
    }
}
