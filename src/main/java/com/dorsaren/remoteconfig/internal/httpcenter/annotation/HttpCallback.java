/*
 * Marks the parameter whose argument invoke casts to IFtHttpCallBack and passes to the request
 * thread; value must be given at each use.
 */
package com.dorsaren.remoteconfig.internal.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：请求api中获取请求结果标签
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpCallback {
    boolean encoded() default false;

    String value();
}
