// Stand-in for the statistics SDK's @NAME method annotation (its package did not come with the
// sources): the name a report is sent under.
package com.sankuai.titans.statistics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NAME {
    String value();
}
