/*
 * Server answer envelope built through two factories: createError fills the code and an ErrorResp,
 * createSuccess fills only the data, and readers check isSuccess before using getData or
 * getErrorMessage.
 */
package com.oplus.accountsdk.base.common.net.data;

import androidx.annotation.Keep;

/**
 * Body of an account server answer: success flag, code, data and, on failure, the error.
 */
@Keep
public class AcSdkNetResponse<T, E> {
    private boolean success;
    private int code;
    private T data;
    private ErrorResp error;

    /**
     * The same code goes on the envelope and into ErrorResp, while data stays null.
     */
    public static <T, E> AcSdkNetResponse<T, E> createError(int code, String message, String detail) {
        AcSdkNetResponse<T, E> response = new AcSdkNetResponse<>();
        response.success = false;
        response.code = code;
        response.error = new ErrorResp(code, message, detail);
        return response;
    }

    /**
     * Code stays 0 and error stays null, so getErrorMessage gives "" for a success.
     */
    public static <T, E> AcSdkNetResponse<T, E> createSuccess(T data) {
        AcSdkNetResponse<T, E> response = new AcSdkNetResponse<>();
        response.success = true;
        response.data = data;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    /**
     * Gives an empty string, not null, when there is no error, so callers can log or show it
     * without a null check.
     */
    public String getErrorMessage() {
        return error == null ? "" : error.message;
    }

    /** The error part of a failed answer. */
    @Keep
    public static class ErrorResp {
        public int code;
        public String message;
        public String detail;

        public ErrorResp(int code, String message, String detail) {
            this.code = code;
            this.message = message;
            this.detail = detail;
        }
    }
}
