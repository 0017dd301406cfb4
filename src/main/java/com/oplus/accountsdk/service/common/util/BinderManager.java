/*
 * A stateless singleton that asks the package manager whether the account centre package has a
 * service for the account manager action.
 */
package com.oplus.accountsdk.service.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * Knows whether the account centre serves the inner account (its account management service).
 */
public final class BinderManager {
    public static final String ACTION_AMS = "com.platform.usercenter.action.ACCOUNT_MANAGER_SERVICE";
    private static final BinderManager INSTANCE = new BinderManager();

    private BinderManager() {
    }

    public static BinderManager getInstance() {
        return INSTANCE;
    }

    public boolean isInnerAccountAvailable(Context context) {
        Intent intent = new Intent(ACTION_AMS).setPackage(AcPackageUtil.getAccountPackageName(context));
        // True when one or more services in that package match; the package limit keeps other
        // apps' services out of the query.
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}
