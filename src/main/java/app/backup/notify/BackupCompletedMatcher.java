/*
 * Turns a completed backup with no failed items into notification scene 113. match reads the item
 * count, the failure list and the size from BackupMessageUtil.getBackupStats. It returns null
 * unless there was at least one item and none failed, and otherwise builds an actions notification
 * with a plural summary. BackupSummaryMatcher takes the completed backups that do have failures,
 * so the two never match the same task.
 */
package app.backup.notify;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.GlobalContext;
import app.notification.bean.NotificationActionsBean;
import app.notification.scene.BackupPendingIntents;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backup.util.BackupMessageUtil;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.heytap.cloud.ui.utils.NumberFormatUtils;

import java.math.RoundingMode;

/**
 * 备份完成且无失败项:113
 */
public class BackupCompletedMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        if (!(param.getInfo().isBackup() && param.getInfo().getStatus() == OperateStatus.COMPLETE.getStatus())) {
            return null;
        }
        BackupMessageUtil.BackupStats backupStats = BackupMessageUtil.getBackupStats(param.getInfo());
        int totalCount = backupStats.getTotalCount();
        int totalFail = backupStats.getFailedItems().size();
        long totalSize = backupStats.getTotalSize();
        // Zero items with zero failures also returns null, so such a backup matches neither this
        // class nor BackupSummaryMatcher.
        if (totalFail != 0 || totalCount <= 0) {
            return null;
        }
        Context context = GlobalContext.getContext();

        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 113, true);
        // The button reuses the content intent, so tapping the body or the button fires the same
        // PendingIntent.
        NotificationCompat.Action action = BackupPendingIntents.buildAction(context.getString(2131821373), pendingIntent);

        String title;
        if (param.getInfo().isManual()) {
            title = context.getString(2131820709);
        } else {
            title = context.getString(2131820690);
        }
        String backupSize = UnitConversionUtils.formatSize(totalSize);
        String count = NumberFormatUtils.formatNumber(totalCount, RoundingMode.HALF_UP);
        // totalCount chooses the plural form, and the formatted count and size text fill its
        // placeholders; 12 items select the entry for 12 and show "12".
        String helpText = context.getResources().getQuantityString(2131689475, totalCount, count, backupSize);

        NotificationActionsBean data = new NotificationActionsBean()
                .setTitle(title)
                .setContent(helpText)
                .setContentIntents(pendingIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                .setPrimaryAction(action)
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();
        return new NotificationSceneBean(data, 113);
    }
}
