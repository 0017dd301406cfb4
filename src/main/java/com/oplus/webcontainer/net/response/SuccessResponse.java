/*
 * Wraps a reply as a nullable success flag, a nullable error and a payload of type T. The one
 * constructor sets all three, and each stays a public, writable field.
 */
package com.oplus.webcontainer.net.response;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * <p>
 * description:成功返回
 * </p>
 */

@Keep
public class SuccessResponse<T> {
    @Nullable
    public Boolean success;
    @Nullable
    public com.oplus.webcontainer.net.response.SuccessResponse<T>.ErrorInfo error;

    public T data;

    public SuccessResponse(@Nullable Boolean success, @Nullable com.oplus.webcontainer.net.response.SuccessResponse<T>.ErrorInfo error, T data) {
        this.success = success;
        this.error = error;
        this.data = data;

    }

    /**
     * Because this class is inner and not static, an ErrorInfo can only be created through an
     * existing SuccessResponse instance, and it has no members.
     */
    public class ErrorInfo {

    }
}
