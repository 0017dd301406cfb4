/*
 * Static helpers that build the PendingIntents and notification actions used by backup
 * notifications. The home and backup/restore helpers put the home page at the root of a fresh task
 * via makeRestartActivityTask and the target screen on top. They tag that screen with the
 * notification id, which also serves as the request code. Every PendingIntent here is immutable.
 * All but the broadcast action use FLAG_UPDATE_CURRENT, so rebuilding one with the same request
 * code keeps the existing token and replaces its extras.
 */
package app.notification.scene;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.backup.activity.BackUpAllActivity;
import com.heytap.cloud.backup.activity.BackupIngActivity;
import com.heytap.cloud.backup.activity.RestoreIngActivity;
import com.heytap.cloud.backup.notification.CloudNotificationReceiver;
import com.heytap.cloud.backup.notification.bean.ActionExtraInfoBean;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.router.service.SwitchGuideProvider;

import app.proxy.AppInfoProxy;
import app.proxy.BuildInfoProxy;
import cloud.fendarel.CloudRouter;

public class BackupPendingIntents {

  /**
   * Both values are read once, when the class is initialized.
   */
  private final static String settingsAction = AppInfoProxy.AuthorityNameKeys.getSettingsAction();
  private final static String cloudPackage = BuildInfoProxy.PackageNameKeys.getCloudPackage();

  public static PendingIntent createHomePendingIntent(Context context, int notificationId) {
    HomePageProvider service = CloudRouter.getInstance().getService(HomePageProvider.class);
    // Two-element back stack: pressing back from the backup screen lands on the home page rather
    // than closing the task.
    Intent[] intentArray = new Intent[]{
            Intent.makeRestartActivityTask(new ComponentName(context, service.getHomePageClass())),
            new Intent(context, BackUpAllActivity.class)
    };
    intentArray[1].putExtra("extra_notification_type", notificationId);
    intentArray[1].putExtra("extra_entrance", 3);

    // FLAG_IMMUTABLE meets the rule that apps targeting Android 12 or later must state mutability
    // on every PendingIntent.
    return PendingIntent.getActivities(context, notificationId, intentArray,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }
  public static PendingIntent createBackupOrRestorePendingIntent(Context context, int notificationId, boolean isBackup) {
    HomePageProvider service = CloudRouter.getInstance().getService(HomePageProvider.class);
    Intent[] intentArray = new Intent[]{
            Intent.makeRestartActivityTask(new ComponentName(context, service.getHomePageClass())),
            new Intent(context, isBackup ? BackupIngActivity.class : RestoreIngActivity.class)
    };
    intentArray[1].putExtra("extra_notification_type", notificationId);
    intentArray[1].putExtra("extra_entrance", 3);

    return PendingIntent.getActivities(context, notificationId, intentArray,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  public static NotificationCompat.Action buildAction(String title, PendingIntent intent) {
    // Icon 0 gives the action no icon resource.
    return new NotificationCompat.Action.Builder(0, title,  intent).build();
  }

  public static PendingIntent createCloudPendingIntent(Context context, int notificationId) {
    // The implicit action is limited to cloudPackage by setPackage. CLEAR_TOP drops any activities
    // above an existing instance, and EXCLUDE_FROM_RECENTS keeps the started task out of recents.
    Intent i = new Intent(settingsAction);
    i.setPackage(cloudPackage);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    i.putExtra("enter_from", "com.heytap.cloud");
    i.putExtra("DEEP_CLEAN", 2);

    return PendingIntent.getActivity(context, notificationId, i,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  public static PendingIntent createSwitchGuidePendingIntent(Context context,
          int notificationId) {
    SwitchGuideProvider provider = CloudRouter.getInstance().getService(SwitchGuideProvider.class);
    // Single-intent variant: the guide screen itself becomes the root of a cleared task.
    Intent intent = Intent.makeRestartActivityTask(new ComponentName(context, provider.getGuideClass()));
    intent.putExtra("extra_notification_type", notificationId);
    return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  public static NotificationCompat.Action createBroadcastAction(Context context, int scene, String text) {
    // The explicit component means only CloudNotificationReceiver gets this broadcast; its extras
    // are the scene and a JSON-serialized ActionExtraInfoBean.
    Intent intent = new Intent(context, CloudNotificationReceiver.class);
    intent.putExtra("action_scene_key", scene);
    intent.putExtra("action_extend_key", GsonUtil.toJson2(
            new ActionExtraInfoBean(3)));

    // The scene is the request code, because extras do not count toward PendingIntent equality.
    // FLAG_CANCEL_CURRENT therefore cancels only an earlier broadcast action built here for the
    // same scene.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, scene, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    return buildAction(text, pendingIntent);
  }

  public static NotificationCompat.Action createWifiSettingsAction(Context context, String text) {
    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
    // Fixed request code 103, so every Wi-Fi action shares one PendingIntent no matter which
    // notification built it.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 103, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    return buildAction(text, pendingIntent);
  }


}
