/*
 * Source-only annotation holding two int platform codes, 1 and 11, usable as plain compile-time
 * constants.
 */
package com.meituan.overseamerchant.reviews;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 平台类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Platform {
    int DIANPING = 1;
    int MEITUAN = 11;
}
