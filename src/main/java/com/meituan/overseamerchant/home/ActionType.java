/*
 * Source-retained int constants for home actions: CHECK is 1 and VERIFICATION is 2.
 */
package com.meituan.overseamerchant.home;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActionType {
    int CHECK = 1;
    int VERIFICATION = 2;
}
