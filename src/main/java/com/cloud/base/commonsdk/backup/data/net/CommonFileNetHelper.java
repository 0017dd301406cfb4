/*
 * Static HTTP helpers for the common-file endpoints. Each method builds unencrypted headers from
 * the app context, fetches a URL from DefaultURLFactory by numeric key, and POSTs a JSON body
 * through HttpClientHelper. A successful response is parsed with JsonUtils. A non-success status,
 * a null response or a ConnectServerException is logged and becomes null or false rather than an
 * exception. FileTransfer.preFastUpload relies on getAllocInfo to learn which MD5s already exist
 * on the server.
 */
package com.cloud.base.commonsdk.backup.data.net;

import com.cloud.base.commonsdk.backup.data.bean.AllocResponse;
import com.cloud.base.commonsdk.backup.data.bean.ThumbnailResponse;
import com.cloud.base.commonsdk.baseutils.StreamCloser;
import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.exceptions.ConnectServerException;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import n1.AppEnvironment;

import okhttp3.Response;

public class CommonFileNetHelper {
    private static final String TAG = "ThumbUtil";
    private static final String HTTP_GLOBAL_IDS = "globalIds";
    private static final String HTTP_APP_NAME = "appName";
    private static final String HTTP_BIZ_MODULE = "bizModule";
    private static final String HTTP_MD5S = "md5s";
    private static final int MIN_HTTP_SUCCESS_CODE = 200;
    /**
     * Evaluates to 299 and is the upper bound isResponseValid compares against; for example, a
     * code of 200 passes and 404 fails.
     */
    private static final int MAX_HTTP_SUCCESS_CODE = MIN_HTTP_SUCCESS_CODE + 99;

    private CommonFileNetHelper() {
    }

    /**
     * Tests the code field parsed from the response body, not the HTTP status of the call.
     */
    public static boolean isResponseValid(ThumbnailResponse thumbnailResponse) {
        return thumbnailResponse != null && thumbnailResponse.code >= MIN_HTTP_SUCCESS_CODE &&
                thumbnailResponse.code < MAX_HTTP_SUCCESS_CODE;
    }

    /**
     * Wraps one MD5 in a single-element list so it goes through the same request as a batch.
     */
    public static AllocResponse getAllocInfo(String module, String subModule, String md5) {
        List<String> md5Lists = new ArrayList<>();
        md5Lists.add(md5);
        return getAllocInfo(module, subModule, md5Lists);
    }

    /**
     * Posts an empty JSON object and returns true only for a successful HTTP status. The body is
     * never read, so the finally block closes the response on every path.
     */
    public static boolean initCommonFile() {
        boolean ret = false;
        Response response = null;
        try {
            HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getContext());
            String getFileIdUrl = DefaultURLFactory.getInstance().get(214);

            JsonElement requestBody = new JsonObject();

            response = HttpClientHelper.getInstance().post(headers, getFileIdUrl, requestBody.toString());
            if (response != null && response.isSuccessful()) {
                ret = true;
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, "initCommonFile e=" + e);
        } finally {
            StreamCloser.closeQuietly(response);
        }
        return ret;
    }

    /**
     * Sends appName, bizModule and a md5s array. For example, module "a", sub-module "b" and ["x"]
     * produce {"appName":"a","bizModule":"b","md5s":["x"]}. On success the response is handed to
     * JsonUtils.parseResponse unclosed, and on a failed status it is closed here. Any failure
     * returns null.
     */
    public static AllocResponse getAllocInfo(String module, String subModule, List<String> md5s) {
        try {
            HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getContext());
            String getFileIdUrl = DefaultURLFactory.getInstance().get(213);

            JsonObject requestBody = new JsonObject();
            requestBody.addProperty(HTTP_APP_NAME, module);
            requestBody.addProperty(HTTP_BIZ_MODULE, subModule);
            // The TypeToken gives Gson the List<String> element type so the list serialises as a
            // JSON string array.
            requestBody.add(HTTP_MD5S, new Gson().toJsonTree(md5s, new TypeToken<List<String>>() {
            }.getType()).getAsJsonArray());

            Logger.debug(TAG, "jsonObject.toString:" + requestBody.toString());
            Response response = HttpClientHelper.getInstance().post(headers, getFileIdUrl, requestBody.toString());
            if (response != null && response.isSuccessful()) {
                return JsonUtils.parseResponse(response, AllocResponse.class);
            } else if (response != null) {
                Logger.error(TAG, "getAllocInfo response code:" + response.code());
                StreamCloser.closeQuietly(response);
            } else {
                Logger.error(TAG, "getAllocInfo response is null");
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, "getAllocInfo e=" + e);
        }
        return null;
    }

    /**
     * Builds the globalIds array by hand, quoting each id. For example, ids a and b produce
     * {"globalIds":["a","b"]}, and an empty collection produces {"globalIds":[]}. It returns null
     * on a failed status, a null response or a ConnectServerException.
     */
    public static ThumbnailResponse getOriginImageInfo(Collection<String> fileIdArray) {
        try {
            HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getContext());
            StringBuilder stringBuilder = new StringBuilder();
            String url = DefaultURLFactory.getInstance().get(212);
            Iterator<String> iterator = fileIdArray.iterator();
            // Starts empty and becomes a comma after the first id, so commas appear only between
            // elements.
            String splitSymbol = "";
            stringBuilder.append("[");
            while (iterator.hasNext()) {
                stringBuilder.append(splitSymbol);
                String id = iterator.next();
                stringBuilder.append("\"");
                stringBuilder.append(id);
                stringBuilder.append("\"");
                splitSymbol = ",";
            }
            stringBuilder.append("]");
            String body = "{\"globalIds\":" + stringBuilder.toString() + "}";
            Response response = HttpClientHelper.getInstance().post(headers, url, body);
            if (response != null && response.isSuccessful()) {
                return JsonUtils.parseResponse(response, ThumbnailResponse.class);
            } else if (response != null) {
                Logger.error(TAG, "fileId response code:" + response.code());
                StreamCloser.closeQuietly(response);
            } else {
                Logger.error(TAG, "fileId response is null");
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, "getOriginImageInfo e=" + e);
        }
        return null;
    }
}
