/*
 * Builds the URL, headers, body and module of a request that asks the server whether a sync module
 * has new data after a given anchor. buildHasNewRequestInfo picks one of two templates with
 * RuntimeEnvironment.isSyncSupportInHttps. The newer template sends only the anchor, with
 * unencrypted-request headers. The older one sends device details, the token and a timestamp, with
 * encoded device headers. HttpServiceProtocolAdapterRef reads the result through the getters and
 * uses the module to decide on encryption.
 */
package com.cloud.base.commonsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.cloud.base.commonsdk.exceptions.IllegalImeiException;
import com.cloud.base.commonsdk.protocol.syncbean.ModuleAndAnchor;
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;
import com.cloud.base.commonsdk.basecore.data.PacketFactory;

import logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import account.LoginManager;

import device.ColorOsUtils;

import n1.AppEnvironment;

/**
 * protocol的元数据请求对象
 */
@Deprecated
public class MetadataSyncDataGenerator {
    protected static final String TAG = "MetadataSyncDataGenerator";

    private String mContentBody;
    private String mUrl;
    private HashMap<String, String> mHeaders;
    /**
     * Holds the caller's module name, never the cal alias, and the adapter tests it to choose
     * encryption.
     */
    private String mModule;

    /**
     * 判断本地是否有当前需要同步的模块是否有新数据
     *
     * @throws IllegalImeiException 设备imei为空
     */
    public static MetadataSyncDataGenerator buildHasNewRequestInfo(Context context, String appModule, long anchor, String accountType) throws IllegalImeiException {
        if (RuntimeEnvironment.isSyncSupportInHttps(appModule)) {
            return buildNewTemplateHasNewRequestInfo(appModule, anchor, accountType);
        } else {
            return buildOldTemplateHasNewRequestInfo(context, appModule, anchor, accountType);
        }
    }

    public static MetadataSyncDataGenerator buildNewTemplateHasNewRequestInfo(String appModule, long anchor, String accountType) {
        MetadataSyncDataGenerator requestProvider = new MetadataSyncDataGenerator();
        requestProvider.mHeaders = HttpClientHelper.buildHttpRequestHeadersNoEncypt(AppEnvironment.getEnvironment());

        JsonObject root = new JsonObject();
        // The body is only the anchor, for example {"last":1024} for an anchor of 1024.
        root.addProperty("last", anchor);
        if (Logger.debugMode) {
            Logger.info(TAG, "request body = " + root.toString());
        }
        requestProvider.mContentBody = root.toString();
        requestProvider.mModule = appModule;
        requestProvider.mUrl = SyncURLManager.getInstance().getSyncURL(appModule, accountType);
        return requestProvider;
    }

    public static MetadataSyncDataGenerator buildOldTemplateHasNewRequestInfo(Context context, String appModule, long anchor, String accountType) throws IllegalImeiException {
        JsonObject root = new JsonObject();

        String deviceImei = DeviceInfoUtils.getImei(context);

        // An empty or null IMEI stops the old template with IllegalImeiException before any
        // request object is built.
        if (TextUtils.isEmpty(deviceImei)) {
            throw new IllegalImeiException("imei is empty");
        }
        root.addProperty("imei", deviceImei);
        root.addProperty("buildModel", DeviceInfoUtils.getBuildModel());
        root.addProperty("colorVersion", ColorOsUtils.getColorVersion(context));
        root.addProperty("androidVersion", DeviceInfoUtils.getAndroidVersion());
        root.addProperty("appVersion", DeviceInfoUtils.getAppVersion(context));
        root.addProperty("token", LoginManager.getInstance().getToken());

        // Milliseconds since the epoch, sent as a decimal string rather than a JSON number.
        String timeStamp = Long.toString(System.currentTimeMillis());
        root.addProperty("timestamp", timeStamp);
        ArrayList<ModuleAndAnchor> dataAnchors = new ArrayList<>();
        // The calendar module is sent as cal in both dataType and appReqVOs, and every other
        // module goes under its own name. In either case appReqVOs holds exactly one module and
        // anchor pair.
        if ("calendar".equals(appModule)) {
            ModuleAndAnchor dataAnchor = new ModuleAndAnchor("cal", anchor);
            dataAnchors.add(dataAnchor);
            root.addProperty("dataType", "cal");
        } else {
            ModuleAndAnchor dataAnchor = new ModuleAndAnchor(appModule, anchor);
            dataAnchors.add(dataAnchor);
            root.addProperty("dataType", appModule);
        }

        Gson gson = new Gson();
        // Gson turns the list into JSON text, which is parsed back into a JsonElement so that root
        // nests it as an array rather than as a quoted string.
        root.add("appReqVOs", new JsonParser().parse(gson.toJson(dataAnchors)));

        // Passes null as the IMEI, so this path never adds the needRecoveryIMEI header.
        return getMetadataSyncDataGenerator(context, appModule, accountType, root, null);
    }

    /**
     * Device values pass through getValueEncoded so that control or non-ASCII characters never
     * reach a header raw. The token and the IMEI are put unencoded.
     */
    private static MetadataSyncDataGenerator getMetadataSyncDataGenerator(Context context, String appModule, String accountType, JsonObject root, String imei) {
        MetadataSyncDataGenerator requestProvider = new MetadataSyncDataGenerator();
        requestProvider.mHeaders = new HashMap<>();

        if (!TextUtils.isEmpty(imei)) {
            requestProvider.mHeaders.put("needRecoveryIMEI", imei);
        }
        requestProvider.mHeaders.put("OCLOUD-TOKEN", LoginManager.getInstance().getToken());
        HttpClientHelper.addCommonHeader(context, requestProvider.mHeaders);
        requestProvider.mHeaders.put("OCLOUD-MODEL", getValueEncoded(DeviceInfoUtils.getBuildModel()));
        requestProvider.mHeaders.put(ProtocolTag.HEADER_OS_VERSION, getValueEncoded(ColorOsUtils.getColorVersion(context)));
        requestProvider.mHeaders.put("OCLOUD-ANDROID", getValueEncoded(DeviceInfoUtils.getAndroidVersion()));
        requestProvider.mHeaders.put("OCLOUD-APP", getValueEncoded(DeviceInfoUtils.getAppVersion(context)));

        requestProvider.mContentBody = root.toString();
        requestProvider.mModule = appModule;
        requestProvider.mUrl = SyncURLManager.getInstance().getSyncURL(appModule, accountType);

        return requestProvider;
    }

    /**
     * Maps backup_full or restore_full to full, and backup_incr or restore_incr to incr. Any other
     * value, including null, gives an empty string.
     */
    private static String getSyncTypeContent(String syncType) {
        String content = "";
        if ("backup_full".equals(syncType) || "restore_full".equals(syncType)) {
            content = "full";
        } else if ("backup_incr".equals(syncType) || "restore_incr".equals(syncType)) {
            content = "incr";
        }
        return content;
    }

    /**
     * 对header中的值进行encode
     *
     * @param value value
     * @return string
     */
    private static String getValueEncoded(String value) {
        // Returns the value unchanged when every character is printable ASCII (0x20 to 0x7E). A
        // single control or non-ASCII character makes it URL-encode the whole string as UTF-8. For
        // example, "Model A" stays as it is, while "Modèle A" becomes "Mod%C3%A8le+A", because è
        // is above 0x7E and URLEncoder turns spaces into +.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Newlines are dropped first, so "a\nb" becomes "ab" and is not encoded. Other control
        // characters such as \r still trigger encoding.
        value = value.replace("\n", "");
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if (c <= 0x1F || c >= 0x7F) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                    return value;
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the loop keeps scanning, and if it fails again the method
                    // returns the unencoded text.
                    Logger.error(TAG, "getValueEncoded catch = " + e);
                }
            }
        }
        return value;
    }


    /**
     * Copies each source packet into a new command packet, in the same order, and appends it to
     * pktsArray. The copy takes itemId and globalId when present, takes the whole source under
     * data only for add and update, and records the operation under cmd. A null packetArray adds
     * nothing; otherwise pktsArray must be non-null.
     */
    private static void putPacketArrayToJsonArray(PacketFactory factory, PacketArray packetArray, PacketArray pktsArray, String operation) {
        int size = packetArray == null ? 0 : packetArray.size();
        for (int index = 0; index < size; index++) {
            Packet src = packetArray.get(index);
            Packet dst = factory.newKv();
            String value;
            value = src.getString("itemId");
            if (value != null) {
                dst.putString("itemId", value);
            }
            value = src.getString("globalId");
            if (value != null) {
                dst.putString("globalId", value);
            }
            if ("add".equals(operation) || "update".equals(operation)) {
                dst.putKV("data", src);
            }
            dst.putString("cmd", operation);
            pktsArray.add(dst);
        }
    }

    public String getBody() {
        return mContentBody;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * HttpServiceProtocolAdapterRef reads this to choose between plain and encrypted transport.
     */
    public String getModule() {
        return mModule;
    }

    public String getUrl() {
        return mUrl;
    }
}
