package com.oplus.accountsdk.service.old.heytap.utils;

import com.platform.usercenter.account.ams.ipc.ResponseEnum;

/**
 * Maps the result codes of older account centres' login answers to the SDK's codes. Codes it does
 * not know are passed on unchanged.
 */
public final class ResultCodeMapper {
    public static final int OLD_SUCCESS = 30001001;
    public static final int OLD_CANCEL = 30001002;
    public static final int OLD_NOT_LOGIN = 30001003;

    private ResultCodeMapper() {
    }

    public static int toResponseCode(int oldResult) {
        switch (oldResult) {
            case OLD_SUCCESS:
                return ResponseEnum.SUCCESS.getCode();
            case OLD_CANCEL:
                return ResponseEnum.CANCEL.getCode();
            case OLD_NOT_LOGIN:
                return ResponseEnum.ERROR_NOT_AUTH.getCode();
            default:
                return oldResult;
        }
    }
}
