package com.meituan.msi.view;

/**
 * Where a container places the native views its components create.
 */
public interface ViewProvider {
}
