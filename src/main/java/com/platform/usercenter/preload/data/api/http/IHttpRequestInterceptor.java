/*
 * Hook that takes a request and returns a non-null request in its place.
 */
package com.platform.usercenter.preload.data.api.http;

import androidx.annotation.NonNull;

public interface IHttpRequestInterceptor {

    @NonNull
    IHttpRequest intercept(IHttpRequest request);
}
