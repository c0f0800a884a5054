package com.meituan.msi.defaultcontext;

/**
 * The process-wide context MSI falls back to; MsiEnvironment holds none.
 */
public interface DefaultContext {
}
