/*
 * Holds TiledConfig, a field annotation kept at runtime whose optional name defaults to an empty
 * string.
 */
package com.sankuai.meituan.android.knb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class KNBConfigEntity {
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface TiledConfig {
        String name() default "";
    }
}
