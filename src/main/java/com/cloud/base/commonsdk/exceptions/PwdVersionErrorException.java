/*
 * Checked exception carrying only a message; callers read the 102040 constant separately.
 */
package com.cloud.base.commonsdk.exceptions;

public class PwdVersionErrorException extends Exception {
    /**
     * 口令版本错误
     */
    public static final int PWD_VERSION_ERROR = 102040;

    public PwdVersionErrorException(String detailMessage) {
        super(detailMessage);
    }
}
