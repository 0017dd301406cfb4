/*
 * Builds the URL, header map and body for one HTTP request from a Bundle holding an operation code
 * and a JSON content string, and builds that kind of Bundle for a change-timestamp query.
 * toServerChangeQueryBundle puts device fields, the token, a timestamp and an "appReqVOs" array
 * into the content and sets operation 9. fromBundle parses the content, takes the URL from
 * DefaultURLFactory unless one is given, and fills headers with the token, the shared common
 * headers and encoded device strings. The three instance fields are set only by addCommonHeader
 * and are returned as they are by the getters.
 */
package com.cloud.base.commonsdk.protocol;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.exceptions.IllegalImeiException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.LoginManager;

import l4.RomVersionUtils;

import app.support.AppContextHolder;

public class ProtocolDataGenerator {
    /**
     * TAG
     */
    protected static final String TAG = "ProtocolDataGenerator";

    /**
     * The mUrl.
     */
    private String mUrl;
    /**
     * The mHeaders.
     */
    private HashMap<String, String> mHeaders;
    /**
     * The mContentBody.
     */
    private String mContentBody;

    /**
     * The body is copied from KEY_CONTENT even when it is missing or not JSON; in that case the
     * URL and headers stay null and only the body is set.
     */
    private static ProtocolDataGenerator addCommonHeader(Bundle params, String url) {
        ProtocolDataGenerator pDG = new ProtocolDataGenerator();
        int oper = params.getInt("KEY_OPERATION");
        pDG.mContentBody = params.getString("KEY_CONTENT");
        JsonObject protocolObject = null;
        Gson gson = new Gson();
        if (pDG.mContentBody != null) {
            try {
                protocolObject = gson.fromJson(pDG.mContentBody, JsonObject.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON is treated like absent content rather than thrown, so the caller
                // gets a generator with a null URL and null headers.
                protocolObject = null;
            }
        }
        if (protocolObject != null) {
            // The parsed content is expected to carry a dataType string, which, with the operation
            // and request source, selects the default URL.
            String dataType = protocolObject.get("dataType").getAsString();
            // A Bundle without REQUEST_SOURCE falls back to 65536 for the URL lookup.
            int urlPrefix = params.getInt("REQUEST_SOURCE", 65536);
            // Both null and "" count as no URL; fromBundle(params) passes "", so that overload
            // always resolves the URL through the factory.
            if (TextUtils.isEmpty(url)) {
                pDG.mUrl = DefaultURLFactory.getInstance().get(oper, urlPrefix, dataType);
            } else {
                pDG.mUrl = url;
            }

            Logger.info(TAG, "url=" + pDG.mUrl);
            pDG.mHeaders = new HashMap<>();
            // needRecoveryIMEI is copied into the headers only when the content has it and its
            // string form is non-empty.
            JsonElement recovery = protocolObject.get("needRecoveryIMEI");
            if (recovery != null) {
                String needRecovery = recovery.getAsString();
                if (!TextUtils.isEmpty(needRecovery)) {
                    pDG.mHeaders.put("needRecoveryIMEI", needRecovery);
                }
            }
            pDG.mHeaders.put("OCLOUD-TOKEN", LoginManager.getInstance().getToken());
            Application context = AppContextHolder.application;
            HttpClientHelper.addCommonHeader(context, pDG.mHeaders);

            // These four are put after HttpClientHelper.addCommonHeader, so they replace any entry
            // it set under the same key. Each passes through getValueEncoded so that control or
            // non-ASCII characters reach the header percent-encoded.
            pDG.mHeaders.put("OCLOUD-MODEL", getValueEncoded(DeviceInfoUtils.getBuildModel()));
            pDG.mHeaders.put(ProtocolTag.HEADER_OS_VERSION, getValueEncoded(RomVersionUtils.getRomVersion(context)));
            pDG.mHeaders.put("OCLOUD-ANDROID", getValueEncoded(DeviceInfoUtils.getAndroidVersion()));
            pDG.mHeaders.put("OCLOUD-APP", getValueEncoded(DeviceInfoUtils.getAppVersion(context)));
        }
        return pDG;
    }

    /**
     * Returns null when the IMEI is empty, and toServerChangeQueryBundle turns that into an
     * IllegalImeiException. Otherwise the object holds device strings, the login token, the
     * current time in milliseconds as a decimal string, and dataType.
     */
    private static JsonObject buildRequestJsonObject(Context context, String dataType) {
        String imei = DeviceInfoUtils.getImei(context);

        if (TextUtils.isEmpty(imei)) {
            Logger.error(TAG, "imei or openid is empty.");
            return null;
        }

        JsonObject requestObj = new JsonObject();
        String token = LoginManager.getInstance().getToken();
        String timestamp = Long.toString(System.currentTimeMillis());

        requestObj.addProperty("imei", imei);
        requestObj.addProperty("buildModel", DeviceInfoUtils.getBuildModel());
        requestObj.addProperty("colorVersion", RomVersionUtils.getRomVersion(context));
        requestObj.addProperty("androidVersion", DeviceInfoUtils.getAndroidVersion());
        requestObj.addProperty("appVersion", DeviceInfoUtils.getAppVersion(context));
        requestObj.addProperty("token", token);
        requestObj.addProperty("timestamp", timestamp);
        requestObj.addProperty("dataType", dataType);

        return requestObj;
    }

    /**
     * from bundle to data generator.
     *
     * @param params the params.
     * @param url    the url, or empty to build it from the params.
     * @return the data generator.
     */
    public static ProtocolDataGenerator fromBundle(Bundle params, String url) {
        return addCommonHeader(params, url);
    }

    /**
     * from bundle to data generator.
     *
     * @param params the params.
     * @return the data generator.
     */
    public static ProtocolDataGenerator fromBundle(Bundle params) {
        // Same as fromBundle(params, url) with an empty URL, so the URL always comes from
        // DefaultURLFactory.
        return addCommonHeader(params, "");
    }

    public String getUrl() {
        return mUrl;
    }

    public String getBody() {
        return mContentBody;
    }

    /**
     * Returns the live map, not a copy; null when the body was absent or did not parse.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Maps the backup_ and restore_ kinds to "full" or "incr", for example "restore_incr" gives
     * "incr". Any other value, null included, gives "", because the literal is the receiver of
     * equals.
     */
    private static String getSyncTypeContent(String syncType) {
        String syncContent;
        if ("backup_full".equals(syncType)) {
            syncContent = "full";
        } else if ("backup_incr".equals(syncType)) {
            syncContent = "incr";
        } else if ("restore_full".equals(syncType)) {
            syncContent = "full";
        } else if ("restore_incr".equals(syncType)) {
            syncContent = "incr";
        } else {
            syncContent = "";
        }

        return syncContent;
    }

    /**
     * get value encoded.
     *
     * @param value value
     * @return encoded value.
     */
    private static String getValueEncoded(final String value) {
        // Null or empty gives "". Only "\n" is removed first. If any remaining character is at or
        // below 0x1F or at or above 0x7F, the whole string is URL-encoded as UTF-8. Otherwise it
        // is returned unchanged. For example "Model X" stays as it is, while "A\rB" (0x0D) becomes
        // "A%0DB". A non-ASCII value is encoded in full, spaces becoming "+".
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        String replace = value.replace("\n", "");
        for (int i = 0, size = replace.length(); i < size; i++) {
            char c = replace.charAt(i);
            if (c <= 0x1F || c >= 0x7F) {
                try {
                    return URLEncoder.encode(replace, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // When encoding throws, the scan continues, and the method can end by
                    // returning the unencoded text.
                    Logger.error(TAG, "getValueEncoded catch = " + e);
                }
            }
        }

        return replace;
    }

    /**
     * 拉取时间戳content
     *
     * @return 查询请求的Bundle
     * @throws IllegalImeiException imei为空时
     */
    public static Bundle toServerChangeQueryBundle(Context context, String dataType, long anchor) throws IllegalImeiException {
        // The content comes from buildRequestJsonObject, plus a one-entry appReqVOs array. For
        // example, dataType "note" with anchor 1200 adds [{"appName":"note","anchor":1200}]. The
        // result is what fromBundle reads as KEY_CONTENT and KEY_OPERATION.
        Bundle contentBundle = new Bundle();

        JsonObject contentObject = buildRequestJsonObject(context, dataType);
        if (contentObject == null) {
            throw new IllegalImeiException("imei or openid is empty.");
        }

        List<ModuleAndAnchor> requests = new ArrayList<>();
        requests.add(new ModuleAndAnchor(dataType, anchor));
        Gson gson = new Gson();
        // The list is serialized with Gson and parsed back into a JsonElement so that it can be
        // attached to the JsonObject tree as an array and not as a string.
        String json = gson.toJson(requests);
        JsonParser jsonParser = new JsonParser();
        contentObject.add("appReqVOs", jsonParser.parse(json));

        contentBundle.putString("KEY_CONTENT", contentObject.toString());
        contentBundle.putInt("KEY_OPERATION", 9);
        return contentBundle;
    }

    /**
     * Module and anchor to ask stamp with.
     */
    private static final class ModuleAndAnchor {
        @SerializedName("appName")
        String mAppName;
        @SerializedName("anchor")
        long mAnchor;

        public ModuleAndAnchor(String appName, long anchor) {
            mAppName = appName;
            mAnchor = anchor;
        }
    }
}
