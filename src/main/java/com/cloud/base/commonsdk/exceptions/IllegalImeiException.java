/*
 * A checked exception that offers the four usual Exception constructors. Each one passes its
 * message and/or cause straight to the superclass.
 */
package com.cloud.base.commonsdk.exceptions;

/**
 * IMEI异常
 *
 */
public class IllegalImeiException extends Exception {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public IllegalImeiException() {
        super();
    }

    public IllegalImeiException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalImeiException(String message) {
        super(message);
    }

    public IllegalImeiException(Throwable cause) {
        super(cause);
    }

}
