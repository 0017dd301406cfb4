// Stands in for the phone vendor's sysapi exception: thrown when a system API is missing on this OS version.
package com.oplusx.sysapi.utils.exception;

public class UnSupportedOsVersionException extends Exception {
    public UnSupportedOsVersionException() {
        super();
    }

    public UnSupportedOsVersionException(String message) {
        super(message);
    }
}
