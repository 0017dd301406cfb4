package com.oplus.accountsdk.service.common.util;

import android.content.Context;

/**
 * Tells when the account is read through the version-independent agent adapter.
 */
public final class AcAgentAdapterUtil {
    private AcAgentAdapterUtil() {
    }

    /** True when this app is the account centre itself. */
    public static boolean isAccountCentreApp(Context context) {
        return AcPackageUtil.ACCOUNT_PACKAGE.equals(context.getPackageName());
    }

    /** True when the account centre asks, by its "ac_agent_adapter" meta-data, for the adapter. */
    public static boolean isAgentAdapterRequested(Context context) {
        return AcPackageUtil.acMetaFlag(context, "ac_agent_adapter");
    }
}
