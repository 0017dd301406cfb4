/*
 * Drives codebook sync around password verification. startSync verifies the password straight
 * away, or for scene 3 first checks two switches on a background thread. handleSafePasswordEnter
 * consumes a one-time marker in the bundle and, off the calling thread, queues a DelayedSyncTask
 * that re-enters startSync with scene 4. dispatchCodebookResult forwards activity results to the
 * registered codebook agent.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.ISyncAgent;
import com.cloud.module.codebook.CodeBookSecureVerifyBridge;

import app.callback2.CloudAgentCallback;
import app.callback2.SyncSwitchView;

import peldavan.SwitchManager;

import secure.password.PasswordManager;

import secure.password2.PrivateSafeManager;

import thread.ThreadUtils;

public class CodebookSync {
    public static void dispatchCodebookResult(int requestCode, int resultCode, Intent intent) {
        // Results are dropped when no codebook agent exists, when it is not a CloudAgentCallback,
        // or when it rejects the request code.
        ISyncAgent agent = AgentManager.INSTANCE.getAgent("codebook");
        if (agent == null) {
            return;
        }
        if (agent instanceof CloudAgentCallback) {
            CloudAgentCallback cloudAgentCallback = (CloudAgentCallback) agent;
            if (cloudAgentCallback.isRequestAllowed(requestCode)) {
                cloudAgentCallback.onSubActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    public static void startSync(String triggerModel, boolean switchOff, int scene) {
        if (scene == 3) {
            ThreadUtils.execute(() -> syncIfEnabled(triggerModel, switchOff, scene));
        } else {
            PrivateSafeManager.getInstance().verifyPassword(triggerModel, switchOff, scene);
        }
    }

    private static void syncIfEnabled(String triggerModel, boolean switchOff, int scene) {
        boolean isSwitchOpen = SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_c60bf88d35f93ff9");
        boolean isSwitchOpen2 = SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_bd6256cb0a82c861");
        // Verification runs only if at least one of the two switches is open, but notifyState is
        // called either way.
        if (isSwitchOpen || isSwitchOpen2) {
            PrivateSafeManager.getInstance().verifyPassword(triggerModel, switchOff, scene);
        }
        PasswordManager.getInstance().notifyState(scene);
    }

    private static void syncTask(SyncSwitchView syncSwitchView, String triggerModel) {
        boolean isSwitchOpen = SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_c60bf88d35f93ff9");
        // No task is queued while the view reports a backup in progress.
        if (!syncSwitchView.isBackingUp()) {
            ThreadUtils.submit(new DelayedSyncTask(syncSwitchView, triggerModel, isSwitchOpen));
        }
    }

    public static void handleSafePasswordEnter(Bundle bundle) {
        if (bundle == null || bundle.getString("enter_from") == null || !TextUtils.equals(bundle.getString("enter_from"), "safe_password") || bundle.getString("trigger_model") == null) {
            return;
        }
        // Clearing enter_from marks the bundle as handled, so passing the same bundle again
        // returns early.
        bundle.putString("enter_from", null);
        String string = bundle.getString("trigger_model");
        SyncSwitchView codeBookSecureVerifyBridge = new CodeBookSecureVerifyBridge();
        ThreadUtils.execute(() -> syncTask(codeBookSecureVerifyBridge, string));
    }
}
