/*
 * Marks the parameter whose value, parsed as an int, is the request's tag; without it the tag is
 * -1.
 */
package com.calrono.www.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpHandleTag {

    boolean encoded() default false;
}
