package com.heytap.upgrade.exception;

/**
 * A failed upgrade check, download or install, with the error code that tells why.
 */
public class UpgradeException extends Exception {
    private final int errorCode;

    public UpgradeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public UpgradeException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "UpgradeException{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
