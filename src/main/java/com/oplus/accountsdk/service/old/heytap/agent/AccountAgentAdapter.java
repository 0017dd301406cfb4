package com.oplus.accountsdk.service.old.heytap.agent;

import android.content.Context;

import com.oplus.accountsdk.service.old.heytap.bean.IpcAccountEntity;

/**
 * Version-independent agent, for the account centre itself and for account centres that ask for
 * it: the provider answers its newest form.
 */
public class AccountAgentAdapter extends AccountAgentV320 {
    @Override
    protected String protocol() {
        return "adapter";
    }

    @Override
    protected IpcAccountEntity read(Context context) {
        return call(context);
    }
}
