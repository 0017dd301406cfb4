/*
 * Adds query parameters to web URLs and reads them back. appendCommonParams collects locale,
 * brand, theme, device and entry values into a map and passes it to appendParams, which places
 * them before any fragment and percent-encodes each value. The readers return the given default or
 * null for opaque URIs such as "mailto:" rather than calling query methods that throw on them.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context.GlobalContext;
import app.device.DeviceFeatureUtils;
import app.device.DeviceInfoHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Url utils
 *
 */
public class UrlUtils {

    public static String appendCommonParams(String url, String enterId) {
        Context context = GlobalContext.getContext();
        // Returns an empty string, not the original url, when the global context is missing or the
        // url is empty.
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // HashMap has no defined iteration order, so the order of the appended parameters is not
        // fixed.
        Map<String, Object> params = new HashMap<>();
        params.put("OCLOUD-LANG", getLanguage3());
        params.put("OCLOUD-LANGTAG", getLanguageTag());
        // Values are appended with their toString form, percent-encoded.
        params.put("OCLOUD-EXP", AppUtils.isFeatureEnabled());
        params.put("OCLOUD-BRAND", Build.BRAND);
        params.put("OCLOUD-THEME-STYLE", DisplayUtils.getDarkModeFlag());
        params.put("enter_id", enterId);
        params.put("BRAND-SHOW-TYPE", DeviceInfoHelper.getDeviceType());
        params.put("OCLOUD-SYSTEM-OS", DeviceFeatureUtils.getFeatureVersion());
        params.put("statics", true);

        url = appendParams(url, params);
        return url;

    }

    /**
     * 拼接url后缀参数
     */
    public static String appendParams(String url, Map<String, Object> paramsMap) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (paramsMap != null && !paramsMap.isEmpty()) {
            // The URL is kept as given, so percent-encoded parts of the input stay encoded
            // in the result.
            String decodedUrl = url;
            Uri uri = Uri.parse(decodedUrl);
            StringBuilder builder = new StringBuilder();
            String fragment = uri.getEncodedFragment();
            String fragmentTag = "#";
            if (!TextUtils.isEmpty(fragment)) {
                // Cuts the URL at the last occurrence of the encoded fragment and drops the '#'
                // before it. For example, "a/b?x=1#top" becomes "a/b?x=1", and adding "&k=v" and
                // then "#top" gives "a/b?x=1&k=v#top".
                int index = decodedUrl.lastIndexOf(fragment);
                builder.append(decodedUrl.substring(0, index - 1));
            } else {
                builder.append(decodedUrl);
            }
            // Any '?' in the text before the fragment makes the first separator '&' instead of
            // '?'.
            builder.append(builder.toString().contains("?") ? "&" : "?");
            for (String key : paramsMap.keySet()) {
                builder.append(key);
                builder.append("=");
                // Keys are appended as given and only values are encoded; a null value becomes the
                // text "null" through String.valueOf.
                builder.append(Uri.encode(String.valueOf(paramsMap.get(key))));
                builder.append("&");
            }
            // Removes the trailing '&' the loop leaves behind; the map is non-empty here, so there
            // is always one to remove.
            builder.deleteCharAt(builder.length() - 1);
            if (!TextUtils.isEmpty(fragment)) {
                builder.append(fragmentTag);
                builder.append(fragment);
            }
            url = builder.toString();
        }
        return url;
    }

    public static boolean getBooleanQueryParam(@NonNull Uri uri, @NonNull String key,
                                               boolean defaultVal) {
        if (uri.isOpaque()) {
            return defaultVal;
        }
        return uri.getBooleanQueryParameter(key, defaultVal);
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getLanguage3() {
        String language3 = Locale.getDefault().getLanguage()
                + "-" + Locale.getDefault().getCountry();
        // Reports Indonesian as "in-ID" instead of "id-ID", comparing without regard to case.
        if ("id-ID".equalsIgnoreCase(language3)) {
            language3 = "in-ID";
        }
        return language3;
    }

    public static String getQueryParam(@NonNull Uri uri, @NonNull String key) {
        if (uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

}
