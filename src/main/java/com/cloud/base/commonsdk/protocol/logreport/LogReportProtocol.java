/*
 * Tells the server that a log report went through by posting its message ID with encrypted V4
 * headers, then logs the outcome. The post returns its Response directly, so the calling thread
 * waits for the server. Every failure, whether from the network, reading the body or parsing the
 * JSON, is caught and logged rather than thrown.
 */
package com.cloud.base.commonsdk.protocol.logreport;

import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import identity.DeviceIdentity;

import app.support.AppContextHolder;

import h4.AppLogger;

/**
 * 日志上报
 */

public class LogReportProtocol {

    public static final String TAG = "LogReportProtocol";

    public static void onLogReportSuccess(String messageId) {
        // Runs before the headers are built on the next line, so that step works with an
        // initialised device identity.
        DeviceIdentity.init(AppContextHolder.getContext());
        HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersEncyptV4(AppContextHolder.getContext());
        // The endpoint comes from the shared URL factory under a fixed numeric key.
        String url = DefaultURLFactory.getInstance().get(271);
        AppLogger.error(TAG, "onLogReportSuccess messageId : " + messageId);
        try {
            // The request body is the string form of a LogReportRequest built from the message ID,
            // sent as UTF-8.
            Response response = HttpClientHelper.getInstance().postUTF8(headers, url,
                    new LogReportRequest(messageId).toString());
            AppLogger.info(TAG, "onLogReportSuccess response : " + response.toString());
            // A non-2xx status is closed without logging. Only a 2xx body is parsed, and that
            // body counts as success only when its code is 200.
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                // Any exception from reading or parsing the body here is caught by the block below
                // and only logged.
                BaseResponse baseResponse = JsonUtils.fromJson(responseBody.string(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    AppLogger.info(TAG, "onLogReportSuccess success");
                } else {
                    AppLogger.error(TAG, "onLogReportSuccess code = " + baseResponse.getCode()
                            + ", msg = " + baseResponse.getErrmsg());
                }
            } else {
                response.close();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "onLogReportSuccess error : " + e.getMessage());
        }

    }

}
