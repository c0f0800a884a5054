/*
 * Defines a plain MethodCommand, not a batch one, whose getName always returns the fixed name
 * "return".
 */
package com.meituan.android.common.holmes.commands.v1.method;

import android.support.annotation.NonNull;

import com.meituan.android.common.holmes.commands.method.MethodCommand;

public class ReturnMethod implements MethodCommand {

    @NonNull
    @Override
    public String getName() {
        return "return";
    }
}
