package com.rallavik.android.i18n.enums;

/**
 * The text server a client reads from: the test server or the online one.
 */
public enum Environment2 {
    Test,
    Product
}
