/*
 * Runtime annotation for a method or a type, carrying a moduleName that defaults to an empty
 * string.
 */
package com.heytap.cloud.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Keep
public @interface CloudHeaderDynamicHost {
    String moduleName() default "";
}
