// Stands in for the phone vendor's compat library exception: thrown when a system API is missing on this OS version.
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException() {
        super();
    }

    public UnSupportedApiVersionException(String message) {
        super(message);
    }

    public UnSupportedApiVersionException(Throwable cause) {
        super(cause);
    }
}
