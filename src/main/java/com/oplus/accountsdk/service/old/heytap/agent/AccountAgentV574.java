package com.oplus.accountsdk.service.old.heytap.agent;

import android.content.Context;

import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;

/**
 * Account centre 574 and later (up to the next agent): asks the provider through call().
 */
public class AccountAgentV574 extends AccountAgentV320 {
    @Override
    protected String protocol() {
        return "574";
    }

    @Override
    protected IpcAccountEntity read(Context context) {
        return call(context);
    }
}
