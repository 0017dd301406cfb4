package com.oplus.accountsdk.service.old.heytap.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oplus.accountsdk.base.common.util.AcLogUtil;
import com.oplus.accountsdk.service.common.util.LocalCacheUtils;

import account.ipc.CachingAccountIpc;

/**
 * Drops the account read from the account centre and the SDK's local caches whenever the account
 * centre reports a change of account, token or profile, so the next read asks it again.
 */
public class AcOldOperateReceiver extends BroadcastReceiver {
    private static final String TAG = "AcOldOperateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        AcLogUtil.i(TAG, "onReceive " + intent.getAction());
        CachingAccountIpc.getInstance().clearCache();
        LocalCacheUtils.clearCache(context.getApplicationContext());
    }
}
