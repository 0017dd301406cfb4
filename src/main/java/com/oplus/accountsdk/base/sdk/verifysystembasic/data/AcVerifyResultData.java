/*
 * Mutable result bean that AcCenterVerifyAgent fills field by field on its worker thread before
 * handing it to VerifySysCallBack.
 */
package com.oplus.accountsdk.base.sdk.verifysystembasic.data;

import androidx.annotation.Keep;

/**
 * Result of a verify: code and message, and on success the ticket for the business.
 */
@Keep
public class AcVerifyResultData {
    /**
     * Stays 0 until setCode runs.
     */
    private int code;
    private String msg;
    private String ticket;
    /**
     * Set from the request before the call is made, so even a failed result carries it.
     */
    private String businessId;
    private String requestCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        // The ticket is left out, so logging the result does not print it.
        return "AcVerifyResultData{code=" + code + ", msg='" + msg + "', businessId='" + businessId
                + "', requestCode='" + requestCode + "'}";
    }
}
