/*
 * Marks the parameter carrying a call's IFtHttpCallBack. FtServiceInvocation checks only its
 * presence and ignores value and encoded.
 */
package com.calrono.www.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpCallback {
    String value();

    boolean encoded() default false;
}
