/*
 * Unchecked exception that passes only a detail message to its superclass.
 */
package com.heytap.android.orouter.exception;

/**
 * @title: init异常
 */
public class InitException extends RuntimeException {
    public InitException(String detailMessage) {
        super(detailMessage);
    }
}
