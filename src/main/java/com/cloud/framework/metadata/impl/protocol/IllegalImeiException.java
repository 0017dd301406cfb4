/*
 * Checked exception with the same four constructors as Exception, so callers must catch or declare
 * it; it adds no fields or behavior.
 */
package com.cloud.framework.metadata.impl.protocol;

public class IllegalImeiException extends Exception{

    private static final long serialVersionUID = 1L;

    public IllegalImeiException() {
    }

    public IllegalImeiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IllegalImeiException(String detailMessage) {
        super(detailMessage);
    }

    public IllegalImeiException(Throwable throwable) {
        super(throwable);
    }

}
