/*
 * A plain data holder for a log request message, with private string fields and matching getters
 * and setters. Every field, the times and force included, is a String, so values are kept exactly
 * as received and never parsed.
 */
package com.cloud.base.commonsdk.log;

import androidx.annotation.Keep;

@Keep
public class LogMessageBean {
    private String openId;
    private String registrationId;
    private String beginTime;
    private String endTime;
    private String traceId;
    private String tracePkg;
    private String imei;
    private String force;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getForce() {
        return force;
    }

    public String getImei() {
        return imei;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTracePkg() {
        return tracePkg;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTracePkg(String tracePkg) {
        this.tracePkg = tracePkg;
    }
}
