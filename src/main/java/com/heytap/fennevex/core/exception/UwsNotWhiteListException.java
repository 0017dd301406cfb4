/*
 * Checked exception with an optional message, adding nothing to plain Exception.
 */
package com.heytap.fennevex.core.exception;

public class UwsNotWhiteListException extends Exception {
    public UwsNotWhiteListException() {
    }

    public UwsNotWhiteListException(String message) {
        super(message);
    }
}
