/*
 * Receives broadcasts and only logs each intent's action at debug level; it does no other work.
 */
package com.cloud.base.commonsdk.backup.module.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

public class RemoteReceiver extends BroadcastReceiver {
    private static final String TAG = "RemoteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "RemoteReceiver action:" + intent.getAction());
    }

}
