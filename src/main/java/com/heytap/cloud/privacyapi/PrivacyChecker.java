package com.heytap.cloud.privacyapi;

import android.content.Context;

/**
 * The privacy gate the network layer asks before a request goes out: agreed means the user accepted
 * the licence; exempt means the user already accepted the network statement, which lets requests
 * through before the licence is agreed.
 */
public final class PrivacyChecker {

    private PrivacyChecker() {
    }

    public static boolean isPrivacyAgreed(Context context) {
        return PrivacyApi.isAgreed(context);
    }

    public static boolean isExempt(Context context) {
        return PrivacyApi.isShowNetworkConnectStatement(context);
    }
}
