package com.meituan.android.common.holmes.commands.method;

import android.support.annotation.NonNull;

/** A command run on a traced method, known by the name a config's command gives. */
public interface MethodCommand {
    @NonNull
    String getName();
}
