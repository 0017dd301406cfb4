/*
 * Wraps two POST calls to the common-file service, both sent with unencrypted headers for the
 * current environment to URLs looked up by key in DefaultURLFactory. initCommonFileInfo sends a
 * one-time init request and relies on a flag kept by CommonFileStatus to skip it on later calls.
 * getAllocInfo posts an app name, a business module and an MD5 list, and parses a successful reply
 * into AllocResponse. A failed status, a null response or a ConnectServerException makes
 * getAllocInfo return null.
 */
package com.cloud.base.commonsdk.protocol.commonfile;

import android.content.Context;

import com.cloud.base.commonsdk.baseutils.JsonUtils;
import com.cloud.base.commonsdk.baseutils.StreamCloser;
import com.cloud.base.commonsdk.exceptions.ConnectServerException;
import com.cloud.base.commonsdk.protocol.DefaultURLFactory;
import com.cloud.base.commonsdk.protocol.HttpClientHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import n1.AppEnvironment;

import okhttp3.Response;

import app.contract.AccountProvider;
import provider.CommonFileStatus;

public class CommonFileNetHelper {
    private static final String TAG = "ThumbUtil";
    private static final String HTTP_APP_NAME = "appName";
    private static final String HTTP_BIZ_MODULE = "bizModule";
    private static final String HTTP_MD5S = "md5s";
    private static final String HTTP_GLOBAL_IDS = "globalIds";

    private static final int MIN_HTTP_SUCCESS_CODE = 200;
    private static final int MAX_HTTP_SUCCESS_CODE = 299;

    private CommonFileNetHelper(){
    }

    /**
     * Wraps the single MD5 in a one-element list; a null md5 becomes a list holding one null,
     * which Gson writes as [null].
     */
    public static AllocResponse getAllocInfo(String appName, String bizModule, String md5) {
        List<String> md5s = new ArrayList<>();
        md5s.add(md5);
        return getAllocInfo(appName, bizModule, md5s);
    }

    /**
     * Posts an empty JSON object ("{}") and reports true only when a response arrives with a 2xx
     * status. The finally block closes the response whatever the outcome, including after a caught
     * connection error.
     */
    private static boolean initCommonFile() {
        boolean result = false;
        Response response = null;
        try {
            HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getEnvironment());
            String url = DefaultURLFactory.getInstance().get(214);
            JsonObject param = new JsonObject();
            response = HttpClientHelper.getInstance().post(headers, url, param.toString());
            if (response != null && response.isSuccessful()) {
                result = true;
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, "initCommonFile e=" + e);
        } finally {
            StreamCloser.close(response);
        }
        return result;
    }

    /**
     * Does nothing without a context, and sends no request once the init flag is already set for
     * that context.
     */
    public static void initCommonFileInfo() {
        Logger.debug(TAG, "initCommonFileInfo");
        Context context = AccountProvider.getContext();
        if (context == null) {
            Logger.error(TAG, "initCommonFileInfo error by context is null ");
            return;
        }
        if (CommonFileStatus.hadInitCommonFile(context)) {
            Logger.debug(TAG, "initCommonFileInfo had init return");
            return;
        }
        // The flag is written only after a successful init, so a failed attempt is tried again on
        // the next call.
        boolean result = initCommonFile();
        if (result) {
            CommonFileStatus.setHadInitCommonFile(context);
            Logger.info(TAG, "initCommonFileInfo set done");
        } else {
            Logger.error(TAG, "initCommonFileInfo error by response");
        }
    }

    public static AllocResponse getAllocInfo(String appName, String bizModule, List<String> md5s){
        try {
            HashMap<String, String> headers = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getEnvironment());
            String url = DefaultURLFactory.getInstance().get(213);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(HTTP_APP_NAME, appName);
            jsonObject.addProperty(HTTP_BIZ_MODULE, bizModule);
            // Gson turns the list into a JSON array, so ["a1","b2"] is sent as "md5s":["a1","b2"].
            // md5s must be non-null: Gson turns null into JsonNull, getAsJsonArray then throws
            // IllegalStateException, and this method does not catch it.
            jsonObject.add(HTTP_MD5S, new Gson().toJsonTree(md5s, new TypeToken<List<String>>(){}.getType()).getAsJsonArray());
            Logger.error(TAG, "jsonObject.toString:" + jsonObject.toString());
            Response response = HttpClientHelper.getInstance().post(headers, url, jsonObject.toString());
            if (response != null && response.isSuccessful()) {
                // Only a 2xx reply reaches parsing, and the parsed AllocResponse is returned
                // directly.
                return JsonUtils.parse(response, AllocResponse.class);
            } else {
                if (response != null) {
                    Logger.error(TAG, "getAllocInfo response code:" + response.code());
                    // A failed reply is closed here before the method falls through to return
                    // null.
                    StreamCloser.close(response);
                } else {
                    Logger.error(TAG, "getAllocInfo response is null");
                }
            }
        } catch (ConnectServerException e) {
            Logger.error(TAG, "getAllocInfo e=" + e);
        }
        return null;
    }
}
