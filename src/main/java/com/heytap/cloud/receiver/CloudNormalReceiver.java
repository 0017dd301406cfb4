/*
 * Reacts to one broadcast, the boot-finish action read from IntentActionNames. The receiver logs
 * each delivery, ignores a null intent and compares the action with that value. On a match it asks
 * CloudRouter for BackupProvider to handle boot finish, then for SwitchGuideProvider to show the
 * guide.
 */
package com.heytap.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.cloud.router.service.backup.BackupProvider;

import app.proxy.IntentActionNames;

import utils.CloudLog;

import cloud.fendarel.CloudRouter;

public class CloudNormalReceiver extends BroadcastReceiver {

    /**
     * Read once when the class loads. The equals call below is made on this value, so a null
     * action simply doesn't match.
     */
    private static final String bootFinishAction =
            IntentActionNames.INSTANCE.getBootFinishAction();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("CloudNormalReceiver", "onReceive.");
        }

        Log.d("CloudNormalReceiver", "onReceive: ");

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("CloudNormalReceiver", "onReceive action: " + action);
        }

        Log.d("CloudNormalReceiver", "onReceive action : " + action);

        if (bootFinishAction.equals(action)) {
            // Boot handling runs before the guide. The guide step is skipped, with a warning, when
            // the router returns no SwitchGuideProvider.
            CloudRouter.getInstance().getService(BackupProvider.class).handleBootFinish();
            SwitchGuideProvider switchGuideProvider = CloudRouter.getInstance().getService(SwitchGuideProvider.class);
            if (switchGuideProvider != null) {
                switchGuideProvider.showGuide(context);
            } else {
                CloudLog.warn("CloudNormalReceiver", "SwitchGuideProvider is null, skip handleBootGuideFinish");
            }
        }
    }
}
