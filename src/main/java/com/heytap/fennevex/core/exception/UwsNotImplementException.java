/*
 * Checked exception holding an optional message; no fields or logic beyond Exception.
 */
package com.heytap.fennevex.core.exception;

public class UwsNotImplementException extends Exception {
    public UwsNotImplementException() {
    }

    public UwsNotImplementException(String message) {
        super(message);
    }
}
