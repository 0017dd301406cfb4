package com.oplus.accountsdk.service.account.clients;

import android.content.Context;

import com.oplus.accountsdk.service.common.util.AcPackageUtil;

/**
 * Client for devices in old-sell mode whose account centre does not serve the new account yet.
 */
public class AcOldSellAccountClient extends AbstractAcOldBaseAccountClient {
    public AcOldSellAccountClient(String appI, Context context) {
        super(appI, context, AcPackageUtil.ACCOUNT_PACKAGE);
    }
}
