/*
 * value names a placeholder; each ${value} in the request URI is replaced by the argument's string
 * form.
 */
package com.dorsaren.remoteconfig.internal.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：修饰url参数
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface UriPlaceholder {
    boolean encoded() default false;
    String value();
}
