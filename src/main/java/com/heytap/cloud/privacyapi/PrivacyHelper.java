package com.heytap.cloud.privacyapi;

import app.context.GlobalContext;

/**
 * Whether the app may go online: only once the user has accepted the network statement.
 */
public final class PrivacyHelper {
    private PrivacyHelper() {
    }

    public static boolean isNetworkAllowed() {
        return GlobalContext.getContext() != null && PrivacyApi.isShowNetworkConnectStatement(GlobalContext.getContext());
    }
}
