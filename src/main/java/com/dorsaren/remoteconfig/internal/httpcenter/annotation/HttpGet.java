/*
 * Marks a method as a GET request; value is the URI, whose ${name} placeholders are filled from
 * UriPlaceholder arguments.
 */
package com.dorsaren.remoteconfig.internal.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：发起get请求的路径标签
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpGet {
    boolean encoded() default false;
    String value();
}
