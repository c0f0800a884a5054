// Stand-in for the MSI SDK's MsiParamChecker: marks a parameter field as required.
package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MsiParamChecker {
    boolean required() default false;
}
