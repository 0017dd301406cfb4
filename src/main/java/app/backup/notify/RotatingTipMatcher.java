/*
 * Builds the ongoing notification shown while a manual backup syncs without error. Its body text
 * cycles through a fixed set of tips. The tip list and the current position are static, so every
 * instance and every call shares one rotation. Each successful match shows the tip at the current
 * position and then advances it, so successive progress updates show successive tips. Scene id 111
 * keys the tap intent, and the returned bean also carries the progress percent.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backup.notification.bean.PrioritizedSceneBean;
import com.heytap.cloud.backup.util.BackupMessageUtil;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;

public class RotatingTipMatcher extends SceneMatcherBase {
    /**
     * Loaded once when the class is initialised, and the list stays fixed afterwards.
     */
    private static final int[] messageIds = BackupMessageUtil.getTipMessageIds(true);
    /**
     * Static and volatile so that every matcher instance reads the latest position set by
     * advanceRotation.
     */
    private static volatile int rotationIndex = 0;

    // Moves to the tip after the given index, wrapping around at the end.
    public static synchronized void advanceRotation(int scene) {
        // The index wraps only when scene plus one equals the array length exactly, so callers
        // must pass an index below the length; with 3 tips, 2 becomes 0 and 0 becomes 1.
        rotationIndex=scene+1;
        if (rotationIndex==messageIds.length){
            rotationIndex=0;
        }
    }

    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo taskInfoBean) {
        // Filters run from the cheapest check to module-level detail; any failure means some other
        // matcher should describe the task.
        if (!taskInfoBean.getInfo().isManualBackup()) {
            return null;
        }
        // Because != compares references, this passes only when getTaskError() returns the very
        // object that success() returns.
        if (taskInfoBean.getInfo().getTaskError() != BackupRestoreCode.CREATOR.success()) {
            return null;
        }
        // Only the SYNC_ING status shows tips; the preparing and checking statuses belong to
        // ManualBackupProgressMatcher.
        if (taskInfoBean.getInfo().getStatus() != OperateStatus.SYNC_ING.getStatus()) {
            return null;
        }

        // Module information is optional; when it is absent, only the task-level error counts.
        if (taskInfoBean.getModuleInfo() != null
                && taskInfoBean.getModuleInfo().getModuleErrorCode() != BackupRestoreCode.CREATOR.success()) {
            return null;
        }

        Context context = GlobalContext.getContext();
        PendingIntent contentIntents = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 111, true);
        int progress = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfoBean.getInfo());
        String title = String.format(context.getString(2131820820), progress);
        // The tip is read before the rotation advances, so this call shows the current tip and the
        // next call shows the following one.
        String content = context.getString(messageIds[rotationIndex]);

        NotificationSimpleBean notificationSimpleBean = new NotificationSimpleBean()
                .setTitle(title)
                .setContent(content)
                .setContentIntents(contentIntents)
                .setId(108)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setForegroundServiceType(ForegroundServiceType.START_SERVICE)
                .create();

        // The rotation advances only after a notification is built, so rejected tasks do not skip
        // any tips.
        advanceRotation(rotationIndex);
        // Progress is passed as an extra argument to the PrioritizedSceneBean, along with scene id
        // 111.
        return new PrioritizedSceneBean(notificationSimpleBean, 111, progress);
    }
}
