/*
 * Checked exception carrying an optional message; it adds nothing to Exception.
 */
package com.heytap.fennevex.core.exception;

public class UwsHandleException extends Exception {
    public UwsHandleException() {
    }

    public UwsHandleException(String message) {
        super(message);
    }
}
