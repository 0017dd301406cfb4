package com.heytap.aldator.libcommon.provider;

/**
 * Outcome of deleting the account's data at logout, and whether a failed delete may be retried.
 */
public class LogoutDeleteDataResult {
    private final boolean success;
    private final boolean canRetry;

    public LogoutDeleteDataResult(boolean success, boolean canRetry) {
        this.success = success;
        this.canRetry = canRetry;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCanRetry() {
        return canRetry;
    }
}
