/*
 * Runtime annotation for methods only; its single member, version, defaults to "V4" when not
 * given.
 */
package com.heytap.cloud.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Set tag on API which need envelope encrypt
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Keep
public @interface CloudHeaderEnvelopEncrypt {
    String version() default "V4";
}
