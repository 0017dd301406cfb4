/*
 * Provides one shared OkHttp client for the cloud protocol layer and wraps it in blocking GET and
 * POST calls that take a ready-made header map. Callers first build headers with the static
 * builders, which stack the token header and the common device and locale headers, and can switch
 * the cipher header to V4. Then get, post, postUTF8 or encryptPost turn the map and body into a
 * Request through buildRequest and run it through execute. The client is created once, lazily,
 * through CommonHttpClientFactory, whose callback can later replace mHttpClient, so each call
 * reads the field when it executes. Transport failures surface as ConnectServerException, and an
 * empty URL, or for get an unparsable one, yields a null Response.
 */
package com.cloud.base.commonsdk.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cloud.base.commonsdk.protocol.cipher.CipherV3;
import com.cloud.base.commonsdk.protocol.cipher.ICipher;
import com.cloud.base.commonsdk.protocol.interceptor.CipherBodyInterceptor;
import app.cloud.interceptor.GzipRequestInterceptor;
import com.cloud.base.commonsdk.protocol.interceptor.InvalidRequestInterceptor;
import com.cloud.base.commonsdk.exceptions.ConnectServerException;
import com.cloud.base.commonsdk.baseutils.DeviceInfoUtils;
import com.heytap.cloud.privacyapi.PrivacyApi;

import com.cloud.base.commonsdk.baseutils.PreferenceUtils;

import app.support.AppContextHolder;

import logging.Logger;

import app.device.DeviceInfoHelper;
import app.proxy.DeviceStateProxy;
import app.device.DeviceInfoProvider;

import q3.CloudPreferences;

import account.manager.CloudAccountManager;

import network.BodyEncryptor;


import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class HttpClientHelper {
    /**
     * Assigned by the factory at construction and again by the factory's reCreateAfterAgreeLicense
     * callback, so it must not be cached by callers; getHttpClient returns whichever client is
     * current.
     */
    private OkHttpClient mHttpClient;

    private static final String HEADER_ANDROID_VERSION = "OCLOUD-ANDROID";
    private static final String HEADER_APP_VERSION = "OCLOUD-APP";
    /**
     * The header name comes from DeviceStateProxy during class initialization, so it is fixed for
     * the life of the process.
     */
    private static final String HEADER_OS_VERSION = DeviceStateProxy.instance.getRomVersionHeaderName();
    private static final String HEADER_TIMESTAMP = "OCLOUD-TIMESTAMP";
    private static final String HEADER_OCLOUD_LOCATION = "OCLOUD-LOCATION";
    private static final String HEADER_OCLOUD_OCLOUD_LANGUAGE = "OCLOUD-LANG";
    private static final String HEADER_OCLOUD_OCLOUD_LANGTAG = "OCLOUD-LANGTAG";
    private static final String HEADER_OCLOUD_REGISTRATION_ID = "OCLOUD-REGISTRATION-ID";
    private static final String HEADER_MODEL = "OCLOUD-MODEL";
    private static final String HEADER_BRAND = "OCLOUD-BRAND";
    private static final String HEADER_BUILD_MODEL = "OCLOUD-BUILD-MODEL";
    private static final String HEADER_OCLOUD_GRAY_VERSION = "OCLOUD-GRAY";
    /**
     * Sent verbatim as the value of the OCLOUD-GRAY header; it is not a header name like the
     * constants around it.
     */
    private static final String HEADER_OCLOUD_GRAY_VERSION_2 = "201804";
    private static final String HEADER_OCLOUD_REGION_MARK = "OCLOUD-REGION-MARK";
    private static final String HEADER_OCLOUD_REGION = "OCLOUD-REGION";
    private static final String HEADER_OCLOUD_SYSTEM_OS = "OCLOUD-SYSTEM-OS";
    private static final String HEADER_CLOUD_PACKAGE_NAME = "OCLOUD-PACKAGE-NAME";
    private static final String TAG = "HttpClientHelper";
    private static final String HEADER_VALUE_CONTENT_TYPE = "application/json";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String MEDIATYPE_JSON_UTF8 = "application/json;charset=UTF-8";
    private static final String HEADER_OCLOUD_OTA_VERSION = "OCLOUD-OTA-VERSION";
    private static final String HEADER_H5_BRAND_SHOW_TYPE = "BRAND-SHOW-TYPE";
    /**
     * Used as a header name in addCommonHeader and filled with the region mark, the same value
     * sent under OCLOUD-REGION-MARK.
     */
    private static final String CONTRY_CODE = "CONTRY_CODE";
    private static final String HEADER_VERSION = "OCLOUD-VERSION";
    private static final String HEADER_IMEI = "OCLOUD-IMEI";
    private static final String HEADER_CLOUD_KIT_TIMESTAMP = "CLOUD-KIT-TIMESTAMP";
    private static final String HEADER_CLOUD_KIT_LOCATION = "CLOUD-KIT-LOCATION";
    private static final String HEADER_CLOUD_KIT_LANGTAG = "CLOUD-KIT-LANGTAG";
    private static final String HEADER_CLOUD_KIT_REGISTRATION_ID = "CLOUD-KIT-REGISTRATION-ID";
    private static final String HEADER_CLOUD_KIT_VERSION = "CLOUD-KIT-VERSION";
    private static final String HEADER_CLOUD_KIT_MODEL = "CLOUD-KIT-MODEL";
    private static final String HEADER_CLOUD_KIT_BRAND = "CLOUD-KIT-BRAND";
    private static final String HEADER_CLOUD_KIT_BUILD_MODEL = "CLOUD-KIT-BUILD-MODEL";
    private static final String HEADER_CLOUD_KIT_OS = "CLOUD-KIT-OS";
    private static final String HEADER_CLOUD_KIT_REGION_MARK = "CLOUD-KIT-REGION-MARK";
    private static final String HEADER_CLOUD_KIT_PACKAGE_NAME = "CLOUD-KIT-PACKAGE-NAME";
    private static final String HEADER_CLOUD_KIT_IMEI = "CLOUD-KIT-IMEI";
    private static final String HEADER_CLOUD_KIT_HEYTAP_IMEI = "CLOUD-KIT-HEYTAP-IMEI";
    private static final String HEADER_CLOUD_KIT_CONTAINER = "CLOUD-KIT-CONTAINER";
    private static final String HEADER_CLOUD_KIT_BSA = "CLOUD-KIT-BSA";
    /**
     * Fixed values for the CLOUD-KIT-CONTAINER and CLOUD-KIT-BSA headers set in
     * addKitCommonHeader.
     */
    private static final String OCLOUD_CONTAINER_ID = "c-atlas";
    private static final String OCLOUD_BSA_ID = "cloud";
    private static final String TAG_RESPONSE1 = "-----response-----";
    private static final String TAG_RESPONSE2 = "response:[ ";
    private static final String TAG_URL_EMPTY ="httpUrl is empty.";
    private static final String HEADER_CLOUD_KIT_PUSH_VERSION = "CLOUD-KIT-PUSH-VERSION";
    private static final String HEADER_CLOUD_PUSH_VERSION1 = "1.0";

    /**
     * Request kinds dispatched by buildRequest; any other value makes it throw
     * ConnectServerException.
     */
    private static final int POST = 1;
    private static final int GET = 2;

    /**
     * Hands client construction to CommonHttpClientFactory. initSelfBuilder configures every
     * builder the factory uses, and the second callback swaps in the client the factory recreates
     * after the license is agreed.
     */
    private HttpClientHelper() {
        mHttpClient = CommonHttpClientFactory.INSTANCE.create(TAG, new CommonHttpClientFactory.IHttpClientCreator() {
            @Override
            public void initBuilder(OkHttpClient.Builder builder, boolean enableDebug) {
                initSelfBuilder(builder, enableDebug);
            }

            @Override
            public void reCreateAfterAgreeLicense(OkHttpClient client) {
                mHttpClient = client;
            }
        });
    }

    /**
     * Initialization-on-demand holder: the JVM creates the single instance when getInstance first
     * touches this class, and class loading guarantees that happens once.
     */
    private static class InstanceHolder {
        private static final HttpClientHelper instance = new HttpClientHelper();

        public static HttpClientHelper instance() {
            return instance;
        }
    }

    public static HttpClientHelper getInstance() {
        return InstanceHolder.instance();
    }

    /**
     * Configures the pool (up to 5 idle connections, each kept 50 seconds), 30-second connect,
     * read and write timeouts, and no automatic retry on connection failure. It then adds three
     * application interceptors. OkHttp runs them in the order added, so InvalidRequestInterceptor
     * sees a request first, then CipherBodyInterceptor, then GzipRequestInterceptor; reordering
     * changes which body each one sees.
     */
    private void initSelfBuilder(OkHttpClient.Builder builder, boolean enableDebug) {
        // The cipher reads and writes its stored state through CloudPreferences with the
        // application context. The setter lambda returns Unit because it implements a Kotlin
        // function type.
        ICipher cipher = new CipherV3(
                key -> CloudPreferences.get(AppContextHolder.getContext(), key),
                v -> {
                    CloudPreferences.set(AppContextHolder.getContext(), v);
                    return Unit.INSTANCE;
                }
        );
        // The interceptor takes a list of ciphers, but only the V3 cipher is registered here.
        List<ICipher> cipherList = new ArrayList<>();
        cipherList.add(cipher);
        CipherBodyInterceptor cipherBodyInterceptor = new CipherBodyInterceptor(cipherList);
        builder.connectionPool(new ConnectionPool(5, 50, TimeUnit.SECONDS));
        //连接失败的时候,不需要重试.
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new InvalidRequestInterceptor());
        builder.addInterceptor(cipherBodyInterceptor)
                .addInterceptor(new GzipRequestInterceptor());
    }

    /**
     * Builds headers for a JSON request: Content-Type, then the account token headers, then the
     * common headers. Later puts overwrite earlier keys, so a common header would win over a token
     * header of the same name.
     */
    public static HashMap<String, String> buildHttpRequestHeadersNoEncypt(Context context) {
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put(HEADER_CONTENT_TYPE, HEADER_VALUE_CONTENT_TYPE);
        headMap.putAll(CloudAccountManager.getInstance().getCloudTokenHeader());
        addCommonHeader(context, headMap);
        return headMap;
    }

    /**
     * Same as the Context overload, using the application context from AppContextHolder.
     */
    public static HashMap<String, String> buildHttpRequestHeadersNoEncypt() {
        return buildHttpRequestHeadersNoEncypt(AppContextHolder.getContext());
    }

    /**
     * The same headers as buildHttpRequestHeadersNoEncypt, with the cipher header asking for the
     * V4 body encryption.
     */
    public static HashMap<String, String> buildHttpRequestHeadersEncyptV4(Context context) {
        HashMap<String, String> headMap = buildHttpRequestHeadersNoEncypt(context);
        // Runs after the common headers are in place, so the V4 cipher value is the one left in
        // the map.
        addEncyptV4Header(headMap);
        return headMap;
    }

    /**
     * Only the common device and locale headers, with no Content-Type and no account token.
     */
    public static HashMap<String, String> buildNonTokenHttpRequestHeaders(Context context) {
        HashMap<String, String> headMap = new HashMap<>();
        addCommonHeader(context, headMap);
        return headMap;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * Parses the URL, appends each params entry as an encoded query parameter, then sends a GET
     * with the given headers. It returns null for an empty URL or one HttpUrl.parse rejects, such
     * as a string with no http or https scheme. A null params map adds no parameters, but heads
     * must be non-null because buildRequest iterates it.
     */
    public Response get(Map<String, String> heads, String url, Map<String, String> params) throws ConnectServerException {
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, TAG_URL_EMPTY);
            return null;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                // addQueryParameter appends rather than replaces, so a key already in the URL
                // appears twice: "?a=1" with params {a:2} becomes "?a=1&a=2".
                builder.addQueryParameter(key, params.get(key));
            }
        }
        HttpUrl httpUrl1 = builder.build();
        final Request request = buildRequest(heads, httpUrl1.url().toString(), GET, null);
        if (Logger.debugEnabled) {
            Logger.i(TAG, "get() headers OCLOUD-TIMESTAMP =" + request.headers().get(HEADER_TIMESTAMP));
        }
        Response response = execute(request);
        if (Logger.debugEnabled) {
            Logger.i(TAG, "response=" + response.toString());
        }
        return response;
    }

    public Response post(Map<String, String> heads, String url, String content)
            throws ConnectServerException {
        // With a null media type the body has no content type of its own, and OkHttp encodes the
        // string as UTF-8. Any Content-Type still comes from the heads map.
        RequestBody requestBody = RequestBody.create(null, content);
        if (Logger.debugEnabled) {
            Logger.i(TAG, "----do post()----- httpUrl = " + url + " content:" + content);
        }
        return post(heads, url, requestBody);
    }

    public Response postUTF8(Map<String, String> heads, String url, String content)
            throws ConnectServerException {
        // The explicit charset=UTF-8 makes OkHttp encode the content in UTF-8 and label the body
        // with that type.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse(MEDIATYPE_JSON_UTF8), content);
        if (Logger.debugEnabled) {
            Logger.i(TAG, "----do post()----- httpUrl = " + url + " content:" + content);
        }
        return post(heads, url, requestBody);
    }

    public Response encryptPost(Map<String, String> heads, String url, String jsonString,
            byte[] sessionKey) throws ConnectServerException {
        // Encoded once, before the body object exists, so every writeTo call writes the same
        // bytes.
        byte[] bytes = BodyEncryptor.encode(jsonString);
        // The body is the raw sessionKey bytes followed directly by the encoded JSON, with no
        // length prefix or separator. contentLength is not overridden, so it reports -1 and the
        // verbose log in post shows -1.
        RequestBody requestBody = new RequestBody() {

            @Override
            public MediaType contentType() {
                return MediaType.parse(MEDIATYPE_JSON_UTF8);
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                bufferedSink.write(sessionKey);
                bufferedSink.write(bytes);
            }
        };
        return post(heads, url, requestBody);
    }

    /**
     * Shared by all posting helpers. It returns null only for an empty URL; otherwise it builds
     * the request, logs length and headers when verbose logging is on, executes, and logs the
     * response. A 404 is logged at error level and anything else at info level.
     */
    public Response post(Map<String, String> heads, String httpUrl, RequestBody requestBody)
            throws ConnectServerException {
        if (TextUtils.isEmpty(httpUrl)) {
            Logger.e(TAG, TAG_URL_EMPTY);
            return null;
        }
        Request request = buildRequest(heads, httpUrl, POST, requestBody);
        if (Logger.verboseEnabled) {
            // contentLength may throw IOException. Catching it here keeps the logging from
            // stopping the request.
            try {
                Logger.i(TAG, "----do post()-----ContentLength:[" + requestBody.contentLength()
                        + ", HEADER_TIMESTAMP = " + heads.get(HEADER_TIMESTAMP)
                        + ", request = " + request.toString() + "  heads = " + heads.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Response response = execute(request);
        if (response != null) {
            if (response.code() == 404) {
                Logger.e(TAG, TAG_RESPONSE1 + TAG_RESPONSE2 + response.toString() + "]");
            } else {
                Logger.i(TAG, TAG_RESPONSE1 + TAG_RESPONSE2 + response.toString() + "]");
            }
        } else {
            Logger.w(TAG, TAG_RESPONSE1 + TAG_RESPONSE2 + " null ]");
        }
        return response;
    }

    /**
     * Copies each header whose key and value are both non-null, so a null value drops that header
     * instead of making addHeader throw. POST uses the given body and GET ignores it.
     */
    private static Request buildRequest(Map<String, String> heads, String url, int requestType, RequestBody requestBody)
            throws ConnectServerException {
        final Request.Builder builder = new Request.Builder();
        for (final String key : heads.keySet()) {
            if (key != null && heads.get(key) != null) {
                builder.addHeader(key, heads.get(key));
            }
        }
        final Request request;
        switch (requestType) {
            case POST:
                request = builder.url(url).post(requestBody).build();
                break;
            case GET:
                request = builder.url(url).get().build();
                break;
            default:
                throw new ConnectServerException();
        }
        return request;
    }

    /**
     * Runs the call synchronously on the caller's thread, so on Android it must not be called from
     * the main thread. IOException and NullPointerException are wrapped in ConnectServerException,
     * and other runtime exceptions propagate unchanged.
     */
    private Response execute(Request request) throws ConnectServerException {
        try {
            return mHttpClient.newCall(request).execute();
        } catch (IOException | NullPointerException e) {
            throw new ConnectServerException(e);
        }
    }

    /**
     * Removing and then putting has the same effect as a single put on a HashMap: the cipher
     * header ends up with the V4 type whatever it held before. A null map is ignored.
     */
    private static void addEncyptV4Header(Map<String, String> headers) {
        if (headers != null) {
            headers.remove(CipherV3.Companion.getCIPHER_HEADER());
            headers.put(CipherV3.Companion.getCIPHER_HEADER(), CipherV3.Companion.getCIPHER_TYPE_V4());
        }

    }

    /**
     * Overwrites headMap entries with per-call values: a fresh millisecond timestamp, location and
     * language tags, the stored registration id, device model and brand, OS and region details,
     * and the package name. Version code and device identifier headers are added only when
     * PrivacyApi reports the privacy terms agreed.
     */
    public static void addCommonHeader(Context context, HashMap<String, String> headMap) {
        String timestamp = Long.toString(System.currentTimeMillis());
        String isoString = DeviceInfoUtils.getLocation();
        headMap.put(HEADER_TIMESTAMP, timestamp);
        headMap.put(HEADER_OCLOUD_LOCATION, isoString);
        // The language header carries the same getLocation value as the location header, not the
        // lang tag.
        headMap.put(HEADER_OCLOUD_OCLOUD_LANGUAGE, isoString);
        headMap.put(HEADER_OCLOUD_OCLOUD_LANGTAG, DeviceInfoUtils.getLangTag());
        SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, "com.heytap.cloud_preferences");
        String id = preferences.getString(HEADER_OCLOUD_REGISTRATION_ID, "");
        // A missing id becomes an empty header value rather than being dropped, since buildRequest
        // drops only null values.
        headMap.put(HEADER_OCLOUD_REGISTRATION_ID, id == null ? "" : id);
        headMap.put(HEADER_MODEL, DeviceInfoUtils.getModel());
        headMap.put(HEADER_BRAND, DeviceInfoHelper.getBrand());
        headMap.put(HEADER_BUILD_MODEL, DeviceInfoHelper.getModel());
        headMap.put(HEADER_OS_VERSION, DeviceInfoProvider.getOSVersion(context));
        // These values are read on each call, so a region or OS change shows up on the next
        // request built.
        headMap.put(HEADER_OCLOUD_GRAY_VERSION, HEADER_OCLOUD_GRAY_VERSION_2);
        headMap.put(HEADER_OCLOUD_REGION_MARK, DeviceInfoProvider.getRegionMark());
        headMap.put(HEADER_OCLOUD_REGION, DeviceInfoProvider.getRegion(context));
        headMap.put(HEADER_CLOUD_PACKAGE_NAME, "com.heytap.cloud");

        if (PrivacyApi.isPrivacyAgreed()) {
            headMap.put(HEADER_VERSION, DeviceInfoHelper.getVersionCode(context));
            headMap.put(HEADER_APP_VERSION, DeviceInfoHelper.getVersionCode(context));
            headMap.put(HEADER_IMEI, DeviceInfoUtils.getImei(context));
        }

        headMap.put(HEADER_H5_BRAND_SHOW_TYPE, DeviceInfoHelper.getDeviceType());
        headMap.put(HEADER_OCLOUD_SYSTEM_OS, String.valueOf(DeviceInfoHelper.getPlatformId()));
        headMap.put(CONTRY_CODE, DeviceInfoProvider.getRegionMark());
        headMap.put(HEADER_ANDROID_VERSION, DeviceInfoHelper.getSystemVersion());

        // URL-encoding keeps the header value in plain ASCII, which OkHttp's header validation
        // requires; for example "V1.0 beta" is sent as "V1.0+beta". An empty or null version adds
        // no header.
        String otaVersion = DeviceInfoProvider.getOtaVersion(context);
        if (!TextUtils.isEmpty(otaVersion)) {
            try {
                headMap.put(HEADER_OCLOUD_OTA_VERSION, URLEncoder.encode(otaVersion, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kit variant of the common headers under CLOUD-KIT-* names. It adds version and device
     * identifier headers unconditionally, leaves out the region, language, system and brand-show
     * headers, and adds fixed container, BSA and push-version values. The registration id is sent
     * only when one is stored.
     */
    public static void addKitCommonHeader(Context context, HashMap<String, String> headMap) {
        String timestamp = Long.toString(System.currentTimeMillis());
        String isoString = DeviceInfoUtils.getLocation();
        headMap.put(HEADER_CLOUD_KIT_TIMESTAMP, timestamp);
        headMap.put(HEADER_CLOUD_KIT_LOCATION, isoString);
        headMap.put(HEADER_CLOUD_KIT_LANGTAG, DeviceInfoUtils.getLangTag());
        SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, "com.heytap.cloud_preferences");
        String id = preferences.getString(HEADER_OCLOUD_REGISTRATION_ID, "");
        if (!TextUtils.isEmpty(id)) {
            // Drops the first 7 characters of the stored id, so the stored id must be at least 7
            // characters long; "abcdefg12345" is sent as "12345".
            headMap.put(HEADER_CLOUD_KIT_REGISTRATION_ID, id.substring(7));
        }
        headMap.put(HEADER_CLOUD_KIT_VERSION, DeviceInfoHelper.getVersionCode(context));
        headMap.put(HEADER_CLOUD_KIT_MODEL, DeviceInfoUtils.getModel());
        headMap.put(HEADER_CLOUD_KIT_BRAND, DeviceInfoHelper.getBrand());
        headMap.put(HEADER_CLOUD_KIT_BUILD_MODEL, DeviceInfoHelper.getModel());
        headMap.put(HEADER_CLOUD_KIT_OS, DeviceInfoProvider.getOSVersion(context));
        headMap.put(HEADER_CLOUD_KIT_REGION_MARK, DeviceInfoProvider.getRegionMark());
        headMap.put(HEADER_CLOUD_KIT_PACKAGE_NAME, "com.heytap.cloud");
        headMap.put(HEADER_CLOUD_KIT_IMEI, DeviceInfoUtils.getImei(context));
        // Both identifier headers carry the same value.
        headMap.put(HEADER_CLOUD_KIT_HEYTAP_IMEI, DeviceInfoUtils.getImei(context));
        headMap.put(HEADER_CLOUD_KIT_CONTAINER, OCLOUD_CONTAINER_ID);
        headMap.put(HEADER_CLOUD_KIT_BSA, OCLOUD_BSA_ID);
        headMap.put(HEADER_CLOUD_KIT_PUSH_VERSION, HEADER_CLOUD_PUSH_VERSION1);
    }
}
