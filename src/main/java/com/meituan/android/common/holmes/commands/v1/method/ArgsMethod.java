/*
 * Defines a BatchMethodCommand whose getName always returns the fixed command name "args".
 */
package com.meituan.android.common.holmes.commands.v1.method;

import android.support.annotation.NonNull;

import com.meituan.android.common.holmes.commands.method.BatchMethodCommand;

public class ArgsMethod implements BatchMethodCommand {

    @NonNull
    @Override
    public String getName() {
        return "args";
    }
}
