/*
 * Marks the parameter whose string form is passed along with the request; a null argument is
 * skipped.
 */
package com.calrono.www.httpcenter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpTransData {

}
