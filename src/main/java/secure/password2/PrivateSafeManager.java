/*
 * Handles a request to verify the secure password, which may arrive with the app in the foreground
 * or the background. verifyPassword always first schedules closeSyncSwitch on a background thread.
 * That task closes one sync switch when the switch is open and the caller reports a passed
 * verification, and records the close in needCloseSync. In the foreground, verifyPassword opens
 * the SecureCheckManager flow on the current activity unless a SecureDialogFragment is already
 * present, and its onVerifyResult reopens the switch if needCloseSync was set by then. In the
 * background, it posts a notification that leads to the home page instead.
 */
package secure.password2;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.context.GlobalContext;
import utils.CloudLog;
import app.notification.bean.NotificationIconBean;
import app.settings.SwitchStateConstants;
import peldavan.SwitchManager;
import thread.ThreadUtils;
import cloud.fendarel.CloudRouter;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.notification.api.NotificationHelper;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.secure.securepassword.SecureCheckManager;
import secure.password.VerifyListener;

public class PrivateSafeManager {

    /**
     * Written on a background thread and read in the verify callback; volatile so the callback
     * sees the value closeSyncSwitch set. It is cleared once used, so each close leads to at most
     * one reopen.
     */
    private volatile boolean needCloseSync;
    private static volatile PrivateSafeManager mInstance;

    /**
     * Double-checked locking over the volatile field creates a single instance.
     */
    public static PrivateSafeManager getInstance() {
        if (mInstance == null) {
            synchronized (PrivateSafeManager.class) {
                if (mInstance == null) {
                    mInstance = new PrivateSafeManager();
                }
            }
        }
        return mInstance;
    }

    private void scheduleCloseSync(boolean mIsVerifiedPass) {
        ThreadUtils.runInBackground(() -> closeSyncSwitch(mIsVerifiedPass));
    }

    /**
     * 需要关闭云同步总开关
     */
    private void closeSyncSwitch(boolean mIsVerifiedPass) {
        // Nothing changes unless both hold: the switch is currently open and the caller reported a
        // passed verification.
        if (SwitchManager.getInstance().isSwitchOpen("cloud_dalvetec_switch_c60bf88d35f93ff9") && mIsVerifiedPass) {
            CloudLog.debug("PasswordUpdate", " privatesafe handleCloseSync");
            needCloseSync = true;
            // needCloseSync is set before the switch is closed, so a verify callback arriving
            // after this point will reopen it.
            SwitchManager.getInstance().setSwitch("cloud_dalvetec_switch_c60bf88d35f93ff9",
                    SwitchStateConstants.stateClose, true, null);
        }
    }

    /**
     * When model is null, the content line is left empty and trigger_model is left out of the
     * home-page extras.
     */
    private void showSecureNotification(Context context, String model) {
        String title = context.getString(2131822134);
        String content = null;
        if (model != null) {
            content = context.getString(2131822385, model);
        }

        Bundle bundle = new Bundle();
        bundle.putString("enter_from", "safe_password");
        if (model != null) {
            bundle.putString("trigger_model", model);
        }
        Intent homeIntent = CloudRouter.getInstance().getService(HomePageProvider.class).getHomePageIntent(context, bundle);
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0 for a matching
        // intent, so the new extras take effect. FLAG_IMMUTABLE keeps them from being changed by
        // whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, homeIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationIconBean notification = new NotificationIconBean()
                .setTitle(title)
                .setContent(content)
                .setContentIntents(pendingIntent)
                .setId(112)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setIcon(Icon.createWithResource(context, 2131232002))
                .setDefaults(-1)
                .create();
        NotificationHelper.buildNotification(context, notification);
    }

    public void verifyPassword(String model, boolean mIsVerifiedPass, int scene) {
        // Scheduled before the foreground check, so the switch can be closed even when only a
        // notification is shown.
        scheduleCloseSync(mIsVerifiedPass);
        if (CloudActivityManager.isAppForeground()) {
            Activity activity = CloudActivityManager.getForegroundActivity();
            // In the foreground with no current activity, nothing happens beyond the scheduled
            // switch task.
            if (activity != null) {
                Fragment fragment = activity.getFragmentManager().findFragmentByTag("SecureDialogFragment");
                // An existing dialog in either fragment manager means a check is already running,
                // so no second one is started; the switch task has already been scheduled either
                // way.
                if (fragment != null || (activity instanceof FragmentActivity && ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("SecureDialogFragment") != null)) {
                    return;
                }
                new SecureCheckManager().checkOrCreate(activity, model, new VerifyListener() {
                    @Override
                    public void onVerifyResult(String invocationModel, String regex, int code) {
                        CloudLog.debug("PasswordUpdate", " onSecureCheckSuccess ");
                        if (needCloseSync) {
                            needCloseSync = false;
                            ThreadUtils.runInBackground(() -> reopenSyncSwitch());
                        }
                    }

                    @Override
                    public void onVerifyReset() {

                    }

                    // Always reopens the switch in the Wi-Fi-only state.
                    private void reopenSyncSwitch() {
                        CloudLog.debug("PasswordUpdate", " onSecureCheckSuccess Privatesafe");
                        SwitchManager.getInstance().setSwitch("cloud_dalvetec_switch_c60bf88d35f93ff9", SwitchStateConstants.stateOpenOnlyWifi, true, null);
                    }

                }, scene);
            }
        } else {
            // In the background, the user is sent a notification instead of a dialog.
            showSecureNotification(GlobalContext.getContext(), model);
        }
    }
}
