package com.oplus.accountsdk.service.common.util;

import android.content.Context;

import com.oplus.accountsdk.base.common.util.AcLogUtil;

import account.ipc.CachingAccountIpc;

/**
 * Runs once at SDK start: when the account centre was installed, updated or removed since the last
 * run, what was read from the old one is dropped, since the way to read it depends on its version.
 */
public final class AcServiceInitializer {
    private static final String KEY_LAST_AC_VERSION = "last_ac_version";

    private AcServiceInitializer() {
    }

    public static void init(Context context) {
        String version = String.valueOf(AcPackageUtil.getAcVersion(context));
        String last = LocalCacheUtils.getString(context, KEY_LAST_AC_VERSION);
        if (!version.equals(last)) {
            AcLogUtil.i("AcServiceInitializer", "account centre version " + last + " -> " + version);
            CachingAccountIpc.getInstance().clearCache();
            LocalCacheUtils.clearCache(context);
            LocalCacheUtils.putString(context, KEY_LAST_AC_VERSION, version);
        }
    }
}
