/*
 * Wraps NetworkUtils for connectivity checks. It also adds getNetStatusCode, which probes a URL
 * with a HEAD request and reports the HTTP status.
 */
package com.cloud.base.commonsdk.baseutils;

import android.content.Context;

import com.heytap.cloud.commonbase.utils.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import utils.CloudLog;

/**
 * Network state with the type codes of NetworkUtils: 0 none, 1 mobile, 2 wifi.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private static final int STATUS_TIMEOUT_MS = 10_000;

    public static int getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * Returns the type code, the same value as getNetworkType(), not a separate state.
     */
    public static int getNetworkState() {
        return NetworkUtils.getNetworkType();
    }

    public static boolean isNoNetwork(int networkType) {
        return networkType == NetworkUtils.TYPE_NONE;
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_MOBILE;
    }

    /** The HTTP status of a HEAD request to the url, or -1 when there is no network or no answer. */
    public static int getNetStatusCode(Context context, String url) {
        // Checked first so an offline device answers at once instead of waiting out the timeouts.
        if (!isConnected(context)) {
            return -1;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD fetches only the status line and headers, not the body.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(STATUS_TIMEOUT_MS);
            connection.setReadTimeout(STATUS_TIMEOUT_MS);
            // Blocks for up to about ten seconds to connect plus ten more to read; on the main
            // thread Android throws NetworkOnMainThreadException, which the catch turns into -1.
            return connection.getResponseCode();
        } catch (Exception e) {
            CloudLog.w(TAG, "getNetStatusCode fail, err=" + e.getMessage());
            // A malformed URL, a refused connection and a timeout all end here.
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
