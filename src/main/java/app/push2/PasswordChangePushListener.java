/*
 * Handles a password-change push by moving the work off the calling thread. It clears the stored
 * password version and lock time, then starts a codebook sync with the message's trigger model.
 * The sync starts only when the message has content; the trigger model is refreshed first when
 * present, and a null model is still passed through.
 */
package app.push2;

import android.content.Context;

import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.MessageProcessor;

import utils.CloudLog;
import app.context.GlobalContext;
import app.ui2.CodebookSync;
import thread.ThreadUtils;
import secure.password.PasswordPreferences;

public class PasswordChangePushListener implements MessageProcessor {

    private static void processPasswordChange(CloudMessage message) {
        CloudLog.warn("PushPasswordChangeParser", "processPushMessage savePasswordVersion hasVersion: " + null);
        PasswordPreferences.setPasswordVersion(GlobalContext.getContext(), "");
        PasswordPreferences.setPasswordLock(GlobalContext.getContext(), 0L);
        if (message.getContent() != null) {
            if (message.getContent().getTriggerModel() != null) {
                message.getContent().updateTriggerModel();
            }
            CodebookSync.startSync(message.getContent().getTriggerModel(), true, 3);
        }
    }

    @Override
    public void process(Context context, String type, CloudMessage message) {
        ThreadUtils.runInBackground(() -> processPasswordChange(message));
    }
}
