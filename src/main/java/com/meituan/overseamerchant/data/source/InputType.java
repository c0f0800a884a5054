/*
 * Source-retained int constants for input types: MANUAL is 1 and QR_CODE is 2.
 */
package com.meituan.overseamerchant.data.source;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InputType {
    int QR_CODE = 2;
    int MANUAL = 1;
}
