package com.oplus.accountsdk.service.old.heytap.agent;

import android.content.Context;

import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;

/**
 * Account centre 80100 and later (up to the next agent): asks the provider through call().
 */
public class AccountAgentV80100 extends AccountAgentV320 {
    @Override
    protected String protocol() {
        return "80100";
    }

    @Override
    protected IpcAccountEntity read(Context context) {
        return call(context);
    }
}
