// Stand-in for the web container's plugin protocol: a plugin's name, version and the events it takes.
package com.sankuai.titans.protocol.lifecycle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TitansPlugin {
    String[] events();

    String name();

    String version();
}
