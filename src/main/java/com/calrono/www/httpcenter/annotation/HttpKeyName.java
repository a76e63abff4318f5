/*
 * Marks a parameter sent as the body field named by value; Map and List arguments are nested as
 * JSON.
 */
package com.calrono.www.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpKeyName {
    String value();

    boolean encoded() default false;
}
