/*
 * Forwards the transparent data in a push message to an agent service for that message's module.
 * The message is dropped if the module's sync switch is closed, no account is logged in, the push
 * data is empty, or the scan manager has no bundle for the module. Otherwise a PushAgentConnection
 * is built from the module's scan_agent_intent. A runnable passed to ThreadUtils.execute then
 * binds, sends the data as message 64 under key_push_transparent_data, and unbinds.
 */
package push.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.framework.schedule.impl.AgentScanManager;
import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.MessageProcessor;

import account.manager.CloudAccountManager;

import app.cloud.switchui.AccountSyncConfig;
import app.context.GlobalContext;
import utils.CloudLog;
import app.settings.SwitchStateConstants;

import thread.ThreadUtils;

/// 透传消息
public class PushDataTransmitter implements MessageProcessor {

    /**
     * Holds only the most recent connection; each processed message replaces it.
     */
    private PushAgentConnection agentConnection;

    @Override
    public void process(@Nullable Context context, @NonNull String str, @Nullable CloudMessage cloudMessage) {
        if (CloudLog.printLogEnabled) {
            // The message's toString is built only when logging is enabled.
            CloudLog.debug("PushDataTransmissionAgent", "processPushMessage cloudMessage = " + cloudMessage.toString());
        }
        final String module = cloudMessage.getModule();
        if (AccountSyncConfig.getSwitchState(GlobalContext.getContext(), module) == SwitchStateConstants.stateClose) {
            CloudLog.error("PushDataTransmissionAgent", "processPushMessage " + module + " switch was closed!!!");
            return;
        }
        if (!CloudAccountManager.getInstance().isLogin2()) {
            CloudLog.error("PushDataTransmissionAgent", "processPushMessage " + module + " account is not login!!!");
            return;
        }
        final String pushData = cloudMessage.getContent().getPushData();
        if (TextUtils.isEmpty(pushData)) {
            CloudLog.error("PushDataTransmissionAgent", "processPushMessage pushData is null!!! ");
        } else {
            //处理透传
            AgentScanManager agentScanManager = AgentScanManager.Companion.getInstance();
            if (agentScanManager != null) {
                Bundle moduleBundle = agentScanManager.getModuleBundle(module);
                if (moduleBundle == null) {
                    return;
                }
                Intent intent = (Intent) moduleBundle.getParcelable("scan_agent_intent");
                final PushAgentConnection connection = new PushAgentConnection(GlobalContext.getContext(), intent);
                this.agentConnection = connection;
                // Created on the calling thread before the runnable starts, so replyTo is already
                // set when sendMessage runs.
                connection.initReplyHandler();
                CloudLog.debug("PushDataTransmissionAgent", "processPushMessage mPushAgentCommunication.onCreateAgent()");
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // bindAgent can block for up to 9000 ms, which is why it runs inside the
                        // runnable rather than in process.
                        connection.bindAgent();
                        Bundle bundle = new Bundle();
                        bundle.putString("key_push_transparent_data", pushData);
                        connection.sendMessage(64, bundle);
                        // Unbinds as soon as the message is sent; Messenger.send does not wait for
                        // the service to handle it.
                        connection.unbindAgent();
                    }
                };
                ThreadUtils.execute(runnable);
            }
        }
    }
}
