/*
 * Pairs each secure-password response code with a string resource id, covering password-rule
 * codes, server codes and network codes. It turns codes into user messages through the application
 * context. Lookup by code scans every constant, and an unknown code falls back to UNKNOWN_ERROR's
 * text.
 */
package com.cloud.base.commonsdk.securepassword.network;

import appcontext.AppContextProvider;

/**
 * 返回码定义
 */
public enum RequestConfigs$RespCodeEnum {
    /**
     * 密码规则错误
     */
    PASSWORD_RULE_ERROR(1, 2131822750),

    /**
     * 密码不存在
     */
    PASSWORD_NOT_EXIST(2, 2131822702),

    /**
     * 密码未过期
     */
    PASSWORD_NOT_EXPIRED(3, 2131822703),

    /**
     * 密码错误
     */
    PASSWORD_MIS_MATCH(4, 2131822752),

    /**
     * 登录被锁
     */
    PASSWORD_LOCKED(5, 2131822751),

    /**
     * 回答验证失败，错误问题答案
     */
    ANSWER_VERIFY_FAIL(6, 2131822704),

    /**
     * 密码过期
     */
    PASSWORD_EXPIRED(7, 2131822701),

    /**
     * 新密码跟原密码一样
     */
    PASSWORD_SAME_WITH_OLD(12, 2131822754),

    /****************************服务器错误码*******************************/
    /**
     * 参数错误
     */
    PARAMETER_ERROR(1000, 2131822698),

    /**
     * 服务端数据错误
     */
    SERVER_DATA_ERROR(1001, 2131822700),

    /**
     * 未找到资源
     */
    NOT_FOUND(1002, 2131822699),

    /**
     * 系统错误
     */
    SERVER_ERROR(9999, 2131822705),

    /****************************网络错误码*******************************/
    /**
     * 缺省网络错误
     */
    NET_CONNECT_ERROR(-1025, 2131822562),

    /**
     * 未知错误
     */
    UNKNOWN_ERROR(-1024, 2131822705);

    RequestConfigs$RespCodeEnum(int code, int codeId) {
        mCode = code;
        mStringId = codeId;
    }

    /**
     * mCode is the wire code that getMsg(int) matches, and mStringId is the resource shown for it;
     * UNKNOWN_ERROR and SERVER_ERROR share one resource.
     */
    private int mCode;
    private int mStringId;

    public int getCode() {
        return mCode;
    }

    public int getCodeId() {
        return mStringId;
    }

    public String getMsg() {
        return AppContextProvider.getAppContext().getString(mStringId);
    }

    @Override
    public String toString() {
        // Only the code is printed, e.g. PASSWORD_LOCKED gives "RespCodeEnum: code: 5".
        String codeStr = "code: " + mCode;
        return "RespCodeEnum: " +
                codeStr;
    }

    /**
     * Scans in declaration order and the first constant whose code equals the argument wins, e.g.
     * 1002 gives NOT_FOUND's text and 42 gives UNKNOWN_ERROR's.
     */
    public static String getMsg(int code) {

        for (RequestConfigs$RespCodeEnum currentEnum : RequestConfigs$RespCodeEnum.values()) {
            if (currentEnum.getCode() == code) {
                return AppContextProvider.getAppContext().getString(currentEnum.getCodeId());
            }
        }

        return AppContextProvider.getAppContext().getString(UNKNOWN_ERROR.getCodeId());
    }

    /**
     * A remaining count of "1", ignoring surrounding spaces, gets its own string; any other value,
     * null included, becomes the format argument of the string that PASSWORD_MIS_MATCH also uses.
     */
    public static String getPsdCountMsg(String leftCountTime) {
        if(leftCountTime != null && leftCountTime.trim().equals("1")){
            return AppContextProvider.getAppContext().getString(2131822753);
        } else {
            return AppContextProvider.getAppContext().getString(2131822752, leftCountTime);
        }
    }

}
