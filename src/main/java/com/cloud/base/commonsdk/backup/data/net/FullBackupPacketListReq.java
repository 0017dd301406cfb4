/*
 * Fetches the full backup packet list by POSTing an empty JSON object with unencrypted common
 * headers. A missing or unparsable result is retried by calling itself with one fewer retry.
 */
package com.cloud.base.commonsdk.backup.data.net;

import com.cloud.base.commonsdk.backup.data.bean.FullBackupPacketListBean;
import com.cloud.base.commonsdk.baseutils.StreamCloser;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import logging.Logger;

import java.util.HashMap;

import n1.AppEnvironment;

import okhttp3.Response;

public class FullBackupPacketListReq {
    private static final String TAG = "NetworkUtil";

    /**
     * 查询网络请求的所有分包列表
     *
     * @param retryCount 失败后的重试次数
     */
    public static FullBackupPacketListBean fullPacketListDevicesBackup(int retryCount) {
        Logger.debug(TAG, "fullPacketListDevicesBackup");

        // Stays null when the status is not successful, the response is null, or any exception is
        // thrown, including one from parsing.
        FullBackupPacketListBean response = null;
        Response sResponse = null;
        try {
            String url = DefaultURLFactory.getInstance().get(207);
            JsonElement requestBody = new JsonObject();

            sResponse = HttpClientHelper.getInstance().post(getCommonHeader(), url, requestBody.toString());

            if (sResponse != null && sResponse.isSuccessful()) {
                response = JsonUtils.parseResponse(sResponse, FullBackupPacketListBean.class);

            } else if (sResponse != null) {
                Logger.error(TAG, "fullPacketListDevicesBackup response code:" + sResponse.code());
            } else {
                Logger.error(TAG, "fullPacketListDevicesBackup response is null");
            }
        } catch (Exception e) {
            Logger.error(TAG, "fullPacketListDevicesBackup error : " + e.getMessage());
        } finally {
            // Runs after parsing, so the response is closed on every path, success included.
            StreamCloser.closeQuietly(sResponse);
        }

        // Each failure recurses with retryCount minus one and no delay, so retryCount 2 allows at
        // most three requests before null is returned.
        if (retryCount > 0 && response == null) {
            return fullPacketListDevicesBackup(retryCount - 1);
        }

        return response;
    }

    private static HashMap<String, String> getCommonHeader() {
        return HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getContext());
    }
}
