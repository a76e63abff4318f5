/*
 * Lists body keys deleted after common parameters are merged and before any signature is computed.
 */
package com.dorsaren.remoteconfig.internal.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：修饰删除哪些参数
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoveParams {
    boolean encoded() default false;
    String[] value();
}
