package com.heytap.cloudkit.libcommon.netrequest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retry of a failed call: how often, how long to wait (ms) between tries, and on which kinds of failure ("1": network errors).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface CloudRetry {
    int maxRetryCount() default 1;

    long retryInterval() default 1000;

    String[] retryTypes() default {"1"};
}
