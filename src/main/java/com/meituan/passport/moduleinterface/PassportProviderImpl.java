package com.meituan.passport.moduleinterface;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.api.IPassportProvider;
import com.meituan.passport.utils.DebugThrow;

/**
 * Implements IPassportProvider by delegation: isDebug returns PassportConfig.isDebug, and both
 * throwExceptionIfDebug overloads pass their message or throwable straight to
 * DebugThrow.throwIfDebug.
 */
public class PassportProviderImpl implements IPassportProvider {
    @Override
    public boolean isDebug() {
        return PassportConfig.isDebug();
    }

    @Override
    public void throwExceptionIfDebug(String msg) {
        DebugThrow.throwIfDebug(msg);
    }

    @Override
    public void throwExceptionIfDebug(Throwable t) {
        DebugThrow.throwIfDebug(t);
    }
}
