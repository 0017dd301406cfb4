/*
 * A result code with message. Four shared constants are defined: 0 for success, and 11, 12 and 13
 * for login, verify and set-switch errors.
 */
package com.heytap.cloud.switchmodule.bean;

import androidx.annotation.Keep;

@Keep
public class SwitchResultCode{
    public static final SwitchResultCode SUCCESS = new SwitchResultCode(0, "success");
    public static final SwitchResultCode LOGIN_ERROR = new SwitchResultCode(11, "login error");
    public static final SwitchResultCode VERIFY_ERROR = new SwitchResultCode(12, "verify error");
    public static final SwitchResultCode SET_SWITCH_ERROR = new SwitchResultCode(13, "set switch error");
    private int code;
    private String errorMsg;

    /**
     * equals is not overridden, so a new instance with code 0 does not equal SUCCESS; compare
     * through getCode.
     */
    public SwitchResultCode(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "SwitchResultCode{" +
                "code=" + code +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
