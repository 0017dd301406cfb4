/*
 * Unchecked exception that passes only a detail message to its superclass.
 */
package com.heytap.android.orouter.exception;

public class HandlerException extends RuntimeException {

    public HandlerException(String detailMessage) {
        super(detailMessage);
    }
}
