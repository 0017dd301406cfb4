/*
 * Lazily created singleton for backup notifications on top of NotificationMgrBase. It gives the
 * base class the scene rules from SceneConfigRegistry, runs shared checks in commonIntercept and
 * records scene changes in afterNotify. It also clears two fixed notification ids, stopping the
 * foreground service notification before clearing 109.
 */
package app.notification.scene;

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr;
import com.heytap.cloud.notification.CloudForegroundService;
import com.heytap.cloud.notification.api.NotificationMgrBase;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import utils.CloudLog;
import cloud.bravotix.intercept.SceneRule;

import java.util.Calendar;
import java.util.Map;

public class BackupNotificationManager extends NotificationMgrBase {

    private static final String TAG = "BackUpNotificationManager";

    /**
     * Starts at -1, so the first afterNotify with any non-negative scene counts as a change.
     */
    private volatile int lastScene = -1;

    private BackupNotificationManager(){
    }

    /**
     * Holder idiom: the instance is built on the first getInstance, and class initialization makes
     * that creation thread-safe.
     */
    private static class InstanceHolder{
        private final static BackupNotificationManager instance = new BackupNotificationManager();
    }

    public static BackupNotificationManager getInstance(){
        return InstanceHolder.instance;
    }

    @Override
    protected Map<Integer, SceneRule> getConfigMap() {
        return SceneConfigRegistry.configMap;
    }

    @Override
    protected void afterNotify(NotificationSceneBean bean) {
        // Only a change of scene calls trackNotificationShown, passing the value held in lastScene
        // before it is replaced; the same scene twice in a row tracks nothing.
        if(lastScene != bean.getScene()){
            BackupTrackUtil.trackNotificationShown(lastScene);
            lastScene = bean.getScene();
        }
    }

    public void clearAppInstalledNotification(){
        BackupRestoreLog.debug(TAG, "clear installed-app notification");
        clearNotification(116);
    }

    public void clearBackupNotification(){
        BackupRestoreLog.debug(TAG, "clear backup notification");
        CloudForegroundService.stopForegroundNotification(GlobalContext.getContext());
        clearNotification(109);
    }

    @Override
    protected boolean commonIntercept(NotificationSceneBean bean) {
        // Returns true in three cases: the backup module is disabled, full backup is unsupported,
        // or the global context is null at night.
        if (!CloudModuleStateMgr.INSTANCE.getCloudModuleEnable("backup",false)){
            CloudLog.warn(TAG, "commonIntercept backup is offline");
            return true;
        }
        if (!CloudBackupRestoreSupportUtils.isFullBackupSupported()){
            CloudLog.warn(TAG, "commonIntercept is not support backup");
            return true;
        }
        // At night the notification, and its group summary if present, move to the
        // FEATURE_STATUS_LOW_NOTIFY channel, and false is still returned.
        if (!isDaytime()) {
            if (GlobalContext.getContext() == null) {
                BackupRestoreLog.error(TAG, "cloud global context is null");
                return true;
            }
            bean.getResBean().setChannelId("FEATURE_STATUS_LOW_NOTIFY");

            if (bean.getResBean().getGroupSummaryResBean() != null){
                bean.getResBean().getGroupSummaryResBean().setChannelId("FEATURE_STATUS_LOW_NOTIFY");
            }
        }
        return false;
    }

    /**
     * Uses the device's default time zone; hours 9 through 21 count as day, so 21:59 is day while
     * 22:00 and 08:59 are night.
     */
    public static boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 9 && hour < 22;
    }

}
