package com.meituan.msi.view;

/**
 * A native view's hook into its page's lifecycle.
 */
public interface NativeLifecycleInterceptor {
}
