/*
 * Drops cached cloud configuration on account events. Any state change resets the init, app and
 * PRD config caches and the module state. A logout does the same reset and also cancels every
 * notification the app has posted.
 */
package lifecycle;

import android.app.NotificationManager;
import android.content.Context;

import account.callback.AccountLogoutListener;
import account.callback.AccountStateListener;
import account.model.CloudAccountEntity;

import app.context.GlobalContext;

import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudInitConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager;

import utils.CloudLog;

public class AppGlobalLoginStateListener implements AccountStateListener, AccountLogoutListener {

    /**
     * The resets run in a fixed order with a log line before and after, so a start log without a
     * matching completion log shows that one of the resets threw.
     */
    private static void resetAllConfig() {
        CloudLog.warn("AppGlobalLoginStateListener", "resetAllConfig start");
        CloudInitConfigManager.getInstance().resetCache();
        CloudAppConfigManager.getInstance().resetCache();
        CloudPRDConfigManager.getInstance().resetCache();
        CloudModuleStateMgr.INSTANCE.reset();
        CloudLog.warn("AppGlobalLoginStateListener", "resetAllConfig completed");
    }

    @Override
    public void onAccountStateChanged(CloudAccountEntity cloudAccountEntity) {
        //登录状态变化时清理缓存。
        resetAllConfig();
    }

    @Override
    public void onAccountLogout(CloudAccountEntity cloudAccountEntity) {
        resetAllConfig();
        final Context context = GlobalContext.getContext();
        // When GlobalContext returns null, notifications are left as they are and only the caches
        // are reset. cancelAll on NotificationManager removes only this app's own notifications.
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
    }
}
