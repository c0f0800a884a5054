/*
 * Common base holding the Context and the PermissionGuard; LazyInstance builds subclasses through
 * exactly this (Context, PermissionGuard) constructor shape.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class PermissionBase {

    protected final Context context;

    protected final PermissionGuard guard;

    public PermissionBase(@NonNull Context context, @NonNull PermissionGuard guard) {
        this.guard = guard;
        this.context = context;
    }
}
