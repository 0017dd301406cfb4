/*
 * Reports locale strings, the encoded device name and a cached open ID built from the identity
 * helpers. getOpenId fills the volatile cachedOpenId once. Off the main thread it fetches
 * synchronously. On the main thread it schedules the fetch in the background and returns the
 * current cache, which stays empty until that fetch finishes. The locale helpers read
 * Locale.getDefault on every call, so they follow locale changes.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.context.GlobalContext;
import app.device.DeviceInfoProvider;
import utils.CloudLog;
import thread.ThreadUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class CloudDeviceInfo {

    /**
     * Empty means not fetched yet. volatile makes the value written by the background fetch
     * visible to callers on other threads.
     */
    private static volatile String cachedOpenId = "";

    /**
     * get CachedOpenId.
     *
     * @return string.
     */
    static String getCachedOpenId() {
        return cachedOpenId;
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * 获取设备名称
     */
    public static String getMarketName() {
        final String marketName = DeviceInfoProvider.getDeviceName(GlobalContext.getContext());
        String UTF = marketName;
        // An empty or null name is returned unchanged. Otherwise it is URL-encoded, so a space
        // becomes "+". If encoding throws, the raw name is kept.
        if (!TextUtils.isEmpty(marketName)) {
            try {
                UTF = URLEncoder.encode(marketName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        CloudLog.info("CloudDeviceInfo", "marketName == " + UTF);
        return UTF;
    }

    /**
     * 获取OpenId
     */
    public static String getDeviceOpenId(Context context) {
        return getOpenId(context);
    }

    /**
     * 获取2位语言码，如zh
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 本地国家化环境信息 e.g zh-CN, en-US
     */
    public static String getLocaleWithCountry() {
        // zh-CN or eu-CN or en-US
        String locale = "";
        // Joins language and country with a dash, so "zh" and "CN" give "zh-CN", and a locale
        // without a country yields "zh-".
        locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

        // indonesia: id-ID is reported as in-ID
        if ("id-ID".equalsIgnoreCase(locale)) {
            locale = "in-ID";
        }
        return locale;
    }

    /**
     * 本地国家化环境信息 e.g. zh_CN
     */
    public static String getLocaleUnderscore() {
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * 获取GUID
     */
    public static String getOpenId(final Context context) {
        CloudLog.warn("CloudDeviceInfo", "get__og__id...");
        // A fetch is attempted only while the cache is empty and a context is given; a null
        // context just returns the cache.
        if (context != null && TextUtils.isEmpty(cachedOpenId)) {
            try {
                // On the main thread the lookup runs on a background thread, so this call neither
                // blocks nor waits for the result.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ThreadUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            String openId = OpenIdHelper.getOpenIdGuid(context);
                            if (!TextUtils.isEmpty(openId)) {

                                // The cached value has the form "OPENID-" + guid + "-" + user ID;
                                // for user ID 0 it ends in "-0".
                                cachedOpenId = "OPENID-" + openId + "-" + SystemUserHelper.getCurrentSystemUserId2();
                            }
                            CloudLog.info("CloudDeviceInfo", "get__og__id == " + StringXorUtils.xorEncrypt(getCachedOpenId(), 8));
                        }
                    });
                } else {
                    String openId = OpenIdHelper.getOpenIdGuid(context);
                    if (!TextUtils.isEmpty(openId)) {
                        cachedOpenId = "OPENID-" + openId + "-" + SystemUserHelper.getCurrentSystemUserId2();
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged, and the method falls through to return whatever is
                // cached.
                CloudLog.error("CloudDeviceInfo", "getOpenIdGUID() failed. error = " + e.getMessage());
            }
            CloudLog.info("CloudDeviceInfo", "get__og__id = " + StringXorUtils.xorEncrypt(cachedOpenId, 8));
        }
        return cachedOpenId;
    }

    /**
     * 是否说简体中文或繁体中文的国家化环境信息（不含）
     */
    public static boolean isZhCnOrTw() {
        // Calls getLocaleWithCountry twice and compares exactly, so case matters here, unlike in
        // isSimplifiedChinese.
        return "zh-CN".equals(getLocaleWithCountry()) || "zh-TW".equals(getLocaleWithCountry());
    }

    /**
     * 返回true时为简体中文;返回false为其他<br>
     */
    public static boolean isSimplifiedChinese() {
        String languageTag = CloudDeviceInfo.getLanguageTag();
        // Script-tagged tags such as "zh-Hans-CN" match through "zh-Hans". Plain CN, SG and MY
        // tags match by whole-tag comparison, ignoring case.
        return (languageTag.contains("zh-Hans"))
            || ((languageTag.equalsIgnoreCase("zh-CN")) || (languageTag.equalsIgnoreCase("zh-SG")) || (languageTag.equalsIgnoreCase("zh-MY")));
    }

    /**
     * 返回true时，手机设置中文为首语言。或其他语言<br>
     */
    public static boolean isChineseLanguage() {
        if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            return true;
        }
        return false;
    }
}
