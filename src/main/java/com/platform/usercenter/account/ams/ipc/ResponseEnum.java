/*
 * Pairs each outcome with a fixed numeric code and a remark, read through getCode() and
 * getRemark(). The codes fall into bands: 0 for success, 1001 to 1012 for local, network and jump
 * failures, 2001 to 2008 for remote-side failures and call-rate limits, 3031 and 3040 for expired
 * auth and token, and 4001 to 4004 for account app versions that cannot verify.
 */
package com.platform.usercenter.account.ams.ipc;

/**
 * Result codes of the account SDK's calls, each with a remark for logs and callers.
 */
public enum ResponseEnum {
    SUCCESS(0, "success"),
    CANCEL(1001, "user cancel"),
    ERROR_NOT_AUTH(1002, "not auth"),
    ERROR_RUN_IN_MAIN_THREAD(1003, "can not run in main thread"),
    ERROR_REQUEST_TIMEOUT(1004, "request timeout"),
    ERROR_NETWORK_NOT_AVAILABLE(1005, "network not available"),
    DEVICE_NETWORK_NO_AVAILABLE(1006, "device network not available"),
    ERROR_GET_OP_AGENT_ERROR(1007, "get op agent error"),
    ERROR_UNKNOWN_INNER_ERROR(1008, "unknown inner error"),
    ERROR_REMOTE_SERVICE_NOT_EXIST(1009, "remote service not exist"),
    ERROR_JUMP_INTENT_NULL(1010, "jump intent null"),
    ERROR_JUMP_CONTEXT_ERROR(1011, "jump context error"),
    ERROR_JUMP_UNKNOWN(1012, "jump unknown error"),
    REMOTE_DATA_NULL(2001, "remote data null"),
    REMOTE_REQ_TYPE_ILLEGAL(2002, "remote request type illegal"),
    REMOTE_SERVICE_DEAD(2003, "remote service dead"),
    REMOTE_UNKNOWN_ERROR(2004, "remote unknown error"),
    PARSE_ID_ERROR(2005, "parse id error"),
    AUTH_NOT_SHOW_PAGE(2006, "auth need show page"),
    AUTH_CALLED_FREQUENTLY_ERROR(2007, "auth called frequently"),
    GET_PROFILE_FREQUENTLY_ERROR(2008, "get profile called frequently"),
    NET_AUTH_EXPIRED(3031, "auth expired"),
    NET_ACCOUNT_EXPIRED(3040, "account token expired"),
    VERIFY_APP_VERSION_NOT_SUPPORT(4001, "account app version not support verify"),
    VERIFY_NEED_UPGRADE_GUIDE(4002, "verify need upgrade account app"),
    TEENATE_APP_VERSION_NOT_SUPPORT(4003, "account app version not support teenager verify"),
    TEENATE_VERIFY_NEED_UPGRADE_GUIDE(4004, "teenager verify need upgrade account app");

    /**
     * No two constants share a code, so a code identifies exactly one constant, but this enum has
     * no lookup from code back to constant.
     */
    private final int code;
    private final String remark;

    ResponseEnum(int code, String remark) {
        this.code = code;
        this.remark = remark;
    }

    public int getCode() {
        return code;
    }

    public String getRemark() {
        return remark;
    }
}
