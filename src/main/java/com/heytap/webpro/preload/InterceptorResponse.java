package com.heytap.webpro.preload;

/**
 * The outcome of a preload interception: a code (0 when a preloaded answer was found) and a message.
 */
public class InterceptorResponse {
    private final int code;
    private final String msg;

    public InterceptorResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
