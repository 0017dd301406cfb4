package com.heytap.cloudkit.libcommon.netrequest.error;

/** The outcome class of a cloud kit call, as callers act on it (CloudKitError.getBizErrorCode). */
public enum CloudBizError {
    SUCCESS(0),
    FAIL(1),
    INVALID_PARAM(2),
    BIND_SERVICE(3),
    CALL_SERVICE(4),
    NETWORK(5),
    SERVER_SHUTDOWN(6),
    ALREADY_RUNNING(7),
    MANUAL_STOP(8),
    LIMIT_STOP(9),
    EXCEED_LIMIT(10),
    NO_LOCAL_SPACE(11),
    NO_FIND_LOCAL_FILE(12),
    OLD_CLOUD_APP_DISABLE(13),
    REPEAT_FILE_TRANSFER(14),
    SWITCH_NOT_SUPPORT(15);

    private final int code;

    CloudBizError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** An unknown code counts as FAIL. */
    public static CloudBizError getByCode(int code) {
        for (CloudBizError error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return FAIL;
    }
}
