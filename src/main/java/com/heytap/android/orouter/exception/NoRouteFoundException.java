/*
 * Unchecked exception that passes only a detail message to its superclass.
 */
package com.heytap.android.orouter.exception;

public class NoRouteFoundException extends RuntimeException {
    public NoRouteFoundException(String detailMessage) {
        super(detailMessage);
    }
}
