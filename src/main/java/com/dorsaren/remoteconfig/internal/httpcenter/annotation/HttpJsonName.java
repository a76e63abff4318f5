/*
 * On a method's only parameter, its String of JSON object text replaces the request body before
 * common parameters are added.
 */
package com.dorsaren.remoteconfig.internal.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：修饰整体传输的JSON的标签
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpJsonName {
    boolean encoded() default false;
}
