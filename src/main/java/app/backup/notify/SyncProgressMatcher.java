/*
 * Produces the ongoing notification for a restore in SYNC_ING status whose task error is the
 * success value. Each match rotates the body text through a static list of message resources. The
 * title shows the overall percent, and the returned PrioritizedSceneBean also carries that
 * percent. The bean asks the foreground service to start. currentIndex is shared by all instances
 * and advances after each build, wrapping back to 0.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationSimpleBean;
import app.notification.scene.BackupPendingIntents;

import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backup.notification.bean.PrioritizedSceneBean;
import com.heytap.cloud.backup.util.BackupMessageUtil;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

/**
 * 同步进度
 */
public class SyncProgressMatcher extends SceneMatcherBase {
    /**
     * Loaded once at class initialisation. Indexing with currentIndex requires at least one entry.
     */
    private static final int[] messageResIds = BackupMessageUtil.getMessageResIds(false);

    /**
     * The index of the next message to show. Because it is static, every instance and every caller
     * of advanceIndex share it.
     */
    private static int currentIndex = 0;

    /**
     * Moves to the entry after the given index and wraps at the end. With 4 messages,
     * advanceIndex(2) gives 3 and advanceIndex(3) gives 0. The method is synchronized on the
     * class, so concurrent advances do not interleave.
     */
    public synchronized static void advanceIndex(int index) {
        currentIndex = index + 1;
        if (currentIndex == messageResIds.length) {
            currentIndex = 0;
        }
    }


    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo data) {
        // Non-restore tasks, and any task error other than BackupRestoreCode.CREATOR.success(),
        // return null.
        if (!data.getInfo().isRestore()
                || data.getInfo().getTaskError() != BackupRestoreCode.CREATOR.success()) {
            return null;
        }

        // Restores with any other status return null at the end.
        if (data.getInfo().getStatus() == OperateStatus.SYNC_ING.getStatus()) {
            Context context = GlobalContext.getContext();
            PendingIntent intent =
                    BackupPendingIntents.createBackupOrRestorePendingIntent(
                            context,
                            312,
                            false
                    );

            int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(data.getInfo());

            String title = String.format(context.getString(2131820956), percent);
            // The message is read before the index advances, so the first match shows entry 0.
            String text = context.getString(messageResIds[currentIndex]);

            NotificationSimpleBean notificationBean =
                    new NotificationSimpleBean()
                            .setTitle(title)
                            .setContent(text)
                            .setContentIntents(intent)
                            .setId(108)
                            .setChannelId("FEATURE_STATUS_NOTIFY")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                            .setForegroundServiceType(ForegroundServiceType.START_SERVICE)
                            .create();


            // Advancing after every build makes each update show the next message, returning to
            // the first after the last.
            advanceIndex(currentIndex);
            // Uses id 108, unlike the 109 of the result notifications, and passes the same percent
            // shown in the title.
            return new PrioritizedSceneBean(notificationBean, 312, percent);
        }

        return null;
    }


}
