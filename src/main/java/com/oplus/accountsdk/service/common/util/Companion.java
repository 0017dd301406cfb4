package com.oplus.accountsdk.service.common.util;

import android.content.Context;
import android.os.Bundle;

import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.service.old.heytap.agent.AccountAgentV300;

/**
 * The account centre's hashes of the current token and account info, which change when they
 * change; 0 when the account centre gives none.
 */
final class Companion {
    static final String METHOD_GET_ACCOUNT_STATE = "getAccountState";
    static final String KEY_TOKEN_HASH = "tokenHash";
    static final String KEY_INFO_HASH = "infoHash";

    private Companion() {
    }

    private static int stateValue(Context context, String key) {
        try {
            Bundle state = context.getContentResolver().call(AccountAgentV300.ACCOUNT_URI,
                    METHOD_GET_ACCOUNT_STATE, null, null);
            return state == null ? 0 : state.getInt(key, 0);
        } catch (RuntimeException e) {
            AcLogUtil.e("AcCompanion", "account state " + key + " fail", e);
            return 0;
        }
    }

    static int getTokenHash(Context context) {
        return stateValue(context, KEY_TOKEN_HASH);
    }

    static int getAccountInfoHash(Context context) {
        return stateValue(context, KEY_INFO_HASH);
    }

    /** True unless the account centre's info hash equals the one cached with the info. */
    static boolean isAccountInfoChanged(Context context) {
        int hash = getAccountInfoHash(context);
        Integer cached = LocalCacheUtils.loadAcVersion(context);
        return hash == 0 || cached == null || cached != hash;
    }
}
