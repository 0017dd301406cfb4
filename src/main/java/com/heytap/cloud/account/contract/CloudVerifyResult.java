/*
 * Holds the outcome of an account verification call: a numeric code, a message and, optionally, a
 * ticket, business id and request code. All fields can be changed through setters. isSuccess reads
 * the code against ResponseEnum, and toString prints every field for logging.
 */
package com.heytap.cloud.account.contract;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.platform.usercenter.account.ams.ipc.ResponseEnum;

@Keep
public class CloudVerifyResult {

    private int code;
    private String msg;
    private String ticket;
    private String businessId;
    private String requestCode;

    /**
     * 账号接入验证结果
     *
     * @param code 业务错误码
     * @param msg  接口调用结果信息
     */
    public CloudVerifyResult(int code, String msg) {
        // With this constructor, ticket, business id and request code stay null.
        this.code = code;
        this.msg = msg;
    }

    /**
     * 账号接入验证结果
     *
     * @param code        业务错误码
     * @param msg         接口调用结果信息
     * @param ticket      验证TICKET
     * @param businessId  业务id
     * @param requestCode 验证请求码
     */
    public CloudVerifyResult(int code, String msg, String ticket, String businessId, String requestCode) {
        this.code = code;
        this.msg = msg;
        this.ticket = ticket;
        this.businessId = businessId;
        this.requestCode = requestCode;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Two codes count as success: SUCCESS and VERIFY_APP_VERSION_NOT_SUPPORT, so callers treat an
     * unsupported app version the same as a passed verification; every other code is a failure.
     */
    public boolean isSuccess() {
        return ResponseEnum.SUCCESS.getCode() == code || ResponseEnum.VERIFY_APP_VERSION_NOT_SUPPORT.getCode() == code;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @NonNull
    @Override
    public String toString() {
        return "CloudVerifyResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", ticket='" + ticket + '\'' +
                ", businessId='" + businessId + '\'' +
                ", requestCode='" + requestCode + '\'' +
                '}';
    }
}
