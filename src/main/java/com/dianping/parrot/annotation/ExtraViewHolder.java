package com.dianping.parrot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a message view holder of a chat plug-in: its link name, message type and layouts. The
 * generated *_ViewHolder classes register what it names.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExtraViewHolder {
    String linkName();

    String viewType();

    String sendLayoutIdToString() default "";

    String receiveLayoutIdToString() default "";
}
