// Stand-in for the phone maker's feedback SDK (its feedback pages are another app's service): keeps what the app sets and records the pages asked for.
package com.customer.feedback.sdk;

import android.app.Activity;
import android.content.Context;

public class FeedbackHelper {
    public interface H5Callback {
        void onCallback(int code, String msg, String extra);
    }

    private static FeedbackHelper instance;
    private static String id;
    private static String accountToken;
    private static boolean networkUserAgree;
    private static boolean logDebugging;
    private static int themeColor;
    private static int dataSavedCountry;
    private static H5Callback h5Callback;
    private int orientationType;
    private String lastOpenedCode;

    private FeedbackHelper() {
    }

    public static synchronized FeedbackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackHelper();
        }
        return instance;
    }

    public static String getFeedbackVersion() {
        return "standin";
    }

    public static String getId() {
        return id;
    }

    public static void setId(String value) {
        id = value;
    }

    public static void setAccountToken(String token) {
        accountToken = token;
    }

    public static void setNetworkUserAgree(boolean agree) {
        networkUserAgree = agree;
    }

    public static void setLogDebugging(boolean debugging) {
        logDebugging = debugging;
    }

    public static void setThemeColor(int color) {
        themeColor = color;
    }

    public static void setDataSavedCountry(int country) {
        dataSavedCountry = country;
    }

    public static int getDataSavedCountry() {
        return dataSavedCountry;
    }

    public static void setH5Callback(H5Callback callback) {
        h5Callback = callback;
    }

    public void setCommonOrientationType(int type) {
        orientationType = type;
    }

    public void openFeedback(Activity activity) {
        openFeedbackWithCode(activity, null);
    }

    public void openFeedbackWithCode(Activity activity, String productCode) {
        // Only records the code, turning null into an empty string so that getLastOpenedCode can
        // tell a page asked for without a code from no page at all. No feedback page opens in this
        // stub, whereas the SDK's openFeedback calls open its feedback page.
        lastOpenedCode = productCode == null ? "" : productCode;
    }

    /** The product code of the last feedback page asked for, null if none. */
    public String getLastOpenedCode() {
        return lastOpenedCode;
    }
}
