/*
 * Element-less annotation kept only in source, dropped at compile time.
 */
package com.rallavik.android.i18n.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RTLUtil$RTLTypeScope {}
