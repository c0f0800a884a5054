/*
 * Keyboard settings type for a page; it declares no members.
 */
package com.meituan.android.contacts.config;

public final class KeyboardConfig {
}
