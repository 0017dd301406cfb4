package x7;

import android.content.Context;

import com.heytap.cloud.push.manager.CloudPushManager;
import com.heytap.mcssdk.mode.SptDataMessage;

/**
 * Hands push events to CloudPushManager: a received message to its processors, and a login to a
 * push registration for the new account.
 */
public final class PushDispatcher {
    public static final PushDispatcher instance = new PushDispatcher();

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        return instance;
    }

    public PushDispatcher getDispatcher() {
        return this;
    }

    public void processMessage(Context context, SptDataMessage message) {
        CloudPushManager.Companion.getInstance().dispatchMessage(context, message);
    }

    public void dispatchLogin() {
        CloudPushManager.Companion.getInstance().registerPush();
    }
}
