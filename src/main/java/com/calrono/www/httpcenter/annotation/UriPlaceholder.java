/*
 * Marks a parameter whose string form replaces each ${value} in the method's path.
 */
package com.calrono.www.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface UriPlaceholder {
    String value();

    boolean encoded() default false;
}
