package com.oplus.accountsdk.service.account.clients;

import android.content.Context;

import com.oplus.accountsdk.service.common.util.ServiceCommonUtil;

/**
 * Client that reads the account from the op account app; openId is true when the app's config does
 * not ask for the HeyTap id.
 */
public class AcOldOpAccountClient extends AbstractAcOldBaseAccountClient {
    private final boolean openId;

    public AcOldOpAccountClient(String appI, Context context, boolean openId) {
        super(appI, context, ServiceCommonUtil.OP_ACCOUNT_PACKAGE);
        this.openId = openId;
    }
}
