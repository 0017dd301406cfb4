/*
 * Checked exception carrying an optional message and no extra state.
 */
package com.heytap.fennevex.core.exception;

public class UwsParamException extends Exception {
    public UwsParamException() {
    }

    public UwsParamException(String message) {
        super(message);
    }
}
