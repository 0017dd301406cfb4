package com.heytap.cloud.privacyapi;

import android.content.Context;

import app.context.GlobalContext;
import com.heytap.cloud.privacy.CloudPrivacyListenerDispatcher;
import kv.store.CachedKvStore;
import oplus.bootreg.util.CommonUtils;

/**
 * The user's privacy agreement state, kept in the persistent store that the privacy repository
 * and the license controller read ("key_show_license", "key_show_network_connect_statement").
 */
public final class PrivacyApi {
    private static final String PERSIST_PREF = "com.heytap.cloud_persist_pref";
    private static final String KEY_SHOW_LICENSE = "key_show_license";
    private static final String KEY_NETWORK_STATEMENT = "key_show_network_connect_statement";

    private PrivacyApi() {
    }

    public static CachedKvStore getPersistCloudKv(Context context) {
        return CachedKvStore.getInstance(context.getApplicationContext(), PERSIST_PREF);
    }

    public static boolean isAgreed(Context context) {
        return getPersistCloudKv(context).getBoolean(KEY_SHOW_LICENSE, false);
    }

    public static boolean isLicenseAgreed() {
        return isAgreed(GlobalContext.getContext());
    }

    /** The licence flow is on unless the build turns the licence check off. */
    public static boolean isLicenseEnabled() {
        return !CommonUtils.isLicenseCheckDisabled();
    }

    public static boolean isAgreed() {
        return isLicenseAgreed();
    }

    public static boolean checkAgreed() {
        return isLicenseAgreed();
    }

    public static boolean isPrivacyAgreed() {
        return isLicenseAgreed();
    }

    public static boolean hasAgreedPrivacy() {
        return isLicenseAgreed();
    }

    public static boolean hasAgreed() {
        return isLicenseAgreed();
    }

    /** Records the agreement (license and network statement) and runs the work waiting for it. */
    public static void setAgreed(Context context) {
        CachedKvStore store = getPersistCloudKv(context);
        store.putBoolean(KEY_SHOW_LICENSE, true);
        store.putBoolean(KEY_NETWORK_STATEMENT, true);
        CloudPrivacyListenerDispatcher.Companion.getInstance().notifyAgreeListeners();
    }

    public static void setLicenseAgreed(Context context) {
        setAgreed(context);
    }

    public static void agreePrivacy(Context context) {
        setAgreed(context);
    }

    public static void agree(Context context) {
        setAgreed(context);
    }

    public static void onAgreed(Context context) {
        setAgreed(context);
    }

    /** True once the user accepted the network statement, so agreements may open online. */
    public static boolean isShowNetworkConnectStatement(Context context) {
        return getPersistCloudKv(context).getBoolean(KEY_NETWORK_STATEMENT, false);
    }

    public static boolean shouldJumpAgreementPage(Context context) {
        return isShowNetworkConnectStatement(context);
    }

    public static boolean shouldOpenAgreementPage(Context context) {
        return isShowNetworkConnectStatement(context);
    }

    public static boolean supportsOnlineAgreement(Context context) {
        return isShowNetworkConnectStatement(context);
    }
}
