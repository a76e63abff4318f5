/*
 * Lists the body keys to delete, common parameters included, before the request is signed and
 * sent.
 */
package com.calrono.www.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoveParams {
    String[] value();

    boolean encoded() default false;
}
