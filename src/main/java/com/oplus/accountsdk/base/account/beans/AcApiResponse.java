/*
 * Immutable result of an account client call: it is built from a code or a ResponseEnum, and
 * callers test isSuccess before reading data, which refusals such as AcGuestClient's leave null.
 */
package com.oplus.accountsdk.base.account.beans;

import androidx.annotation.Keep;

import com.platform.usercenter.account.ams.ipc.ResponseEnum;

/**
 * One answer of the account SDK: a code (0 is success), a message and the data.
 */
@Keep
public class AcApiResponse<T> {
    private final int code;
    private final String msg;
    private final T data;

    public AcApiResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public AcApiResponse(ResponseEnum responseEnum, T data) {
        // Takes both the code and the remark text from the enum, so msg carries the enum's own
        // wording.
        this(responseEnum.getCode(), responseEnum.getRemark(), data);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Compares with ResponseEnum.SUCCESS's code, so any other code, including remote and auth
        // errors, counts as failure.
        return code == ResponseEnum.SUCCESS.getCode();
    }

    @Override
    public String toString() {
        return "AcApiResponse{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
