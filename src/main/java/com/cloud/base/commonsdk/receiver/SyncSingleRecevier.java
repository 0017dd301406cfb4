/*
 * Broadcast receiver that, only when cloud sync is available and the privacy statement is agreed,
 * prepares the codebook sync agent. It reads the "module" extra, acts only on the BIND_SERVICE
 * action with module equal to CODEBOOK, and calls onPrepare on the agent if that agent implements
 * CloudAgentCallback.
 */
package com.cloud.base.commonsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cloud.base.commonsdk.constant.SyncConstants;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.ISyncAgent;
import com.cloud.module.util.SyncModuleUtils;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;

import app.callback2.CloudAgentCallback;

import utils.CloudLog;

public class SyncSingleRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!SyncModuleUtils.isCloudSyncAvailable()) {
            CloudLog.error("SyncSingleRecevier","over os15 can not run" );
            return;
        }
        final String action = intent.getAction();
        // The empty default means a failed extra read can never match CODEBOOK.
        String module = "";
        try {
            module = intent.getStringExtra("module");
        } catch (Exception e) {
            CloudLog.error("SyncSingleRecevier","onReceive get extra from intent error: " + e.getMessage());
        }

        boolean isCtaAgree = CloudPrivacyManager.isAgreed(context);
        if (!isCtaAgree) {
            CloudLog.error("SyncSingleRecevier","isAgreeCtaStatement false");
            return;
        }
        // Calling equals on the constants keeps a null action or null module from throwing. Either
        // one simply fails the match.
        if ("com.heytap.cloud.action.BIND_SERVICE".equals(action) &&
                SyncConstants.DataType.CODEBOOK.equals(module)) {
            ISyncAgent dataAgent = AgentManager.INSTANCE.getAgent(module);
            if(dataAgent == null){
                return ;
            }
            // Agents that do not implement CloudAgentCallback are found but left untouched.
            if(dataAgent instanceof CloudAgentCallback) {
                ((CloudAgentCallback) dataAgent).onPrepare();
            }
        }
    }
}
