/*
 * Marks the parameter whose text form is parsed as the integer tag handed to the request thread.
 */
package com.dorsaren.remoteconfig.internal.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：请求api中修饰请求标志的标签
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpHandleTag {
    boolean encoded() default false;
}
