package com.meituan.android.common.holmes.commands.method;

/** A method command of the batch kind ("args", "this"). */
public interface BatchMethodCommand extends MethodCommand {
}
