/*
 * Checked exception with an optional message and no behaviour beyond Exception.
 */
package com.heytap.fennevex.core.exception;

public class UwsNotGrantException extends Exception {
    public UwsNotGrantException() {
        super();
    }

    public UwsNotGrantException(String message) {
        super(message);
    }
}
