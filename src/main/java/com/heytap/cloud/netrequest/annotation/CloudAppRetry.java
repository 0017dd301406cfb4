/*
 * Retry settings readable at runtime on a method or a type. The interval defaults to 3000 and the
 * retry count to at most 1, while retryTypes is required and holds strings like those in
 * CloudAppRetryType.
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
public @interface CloudAppRetry {
    long retryInterval() default 3000;

    int maxRetryCount() default 1;

    /**
     * You can use serval types at same time.
     */
    String[] retryTypes();
}
