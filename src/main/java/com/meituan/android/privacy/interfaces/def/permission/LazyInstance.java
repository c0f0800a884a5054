/*
 * Builds one PermissionBase subclass instance per holder by reflection, calling the class's public
 * (Context, PermissionGuard) constructor on the first getOrCreate. Later calls return that same
 * object and ignore their arguments.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class LazyInstance<T extends PermissionBase> {
    @NonNull
    private final Class<? extends T> instanceClass;

    public LazyInstance(@NonNull Class<? extends T> clazz) {
        this.instanceClass = clazz;
    }

    private volatile T instance;

    public T getOrCreate(@NonNull Context context, @NonNull PermissionGuard guard) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    try {
                        // Any reflection or constructor failure is rethrown as
                        // IllegalStateException; the field stays null, so the next call tries
                        // again.
                        this.instance = instanceClass.getConstructor(Context.class, PermissionGuard.class).newInstance(context, guard);
                    } catch (Throwable throwable) {
                        throw new IllegalStateException(throwable);
                    }
                }
            }
        }

        return instance;
    }
}
