// Stand-in for the MSI SDK's MsiSupport: marks a class or field as part of an API's wire format.
package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MsiSupport {
}
