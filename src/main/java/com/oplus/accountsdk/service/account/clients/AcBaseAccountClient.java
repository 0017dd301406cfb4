package com.oplus.accountsdk.service.account.clients;

import android.content.Context;

import client.AcAccountClient;

/**
 * Base of the clients that read the account for an app; keeps the application context.
 */
public abstract class AcBaseAccountClient implements AcAccountClient {
    protected final Context mContext;

    protected AcBaseAccountClient(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
