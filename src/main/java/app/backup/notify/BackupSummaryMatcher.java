/*
 * Builds notification scene 112 for a completed backup in which at least one item failed. match
 * checks the task type and status and reads the stats from BackupMessageUtil.getBackupStats. It
 * then passes the total, the failure count and the size to getSummaryHelpText, whose nested plural
 * strings form the body. Completed backups without failures go to BackupCompletedMatcher instead.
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
 * 备份未完全成功:112
 */
public class BackupSummaryMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        if (!(param.getInfo().isBackup()
                && param.getInfo().getStatus() == OperateStatus.COMPLETE.getStatus())) {
            return null;
        }
        BackupMessageUtil.BackupStats backupStats = BackupMessageUtil.getBackupStats(param.getInfo());
        int totalCount = backupStats.getTotalCount();
        int totalFailCount = backupStats.getFailedItems().size();
        long totalSize = backupStats.getTotalSize();
        // Any failure count above zero matches, even when totalCount is zero.
        if (totalFailCount <= 0) {
            return null;
        }
        Context context = GlobalContext.getContext();
        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 112, true);
        // The button and the body tap share one PendingIntent.
        NotificationCompat.Action action = BackupPendingIntents.buildAction(context.getString(2131821373), pendingIntent);
        String title;
        if (param.getInfo().isManual()) {
            title = context.getString(2131820709);
        } else {
            title = context.getString(2131820690);
        }
        String helpText = getSummaryHelpText(context, totalCount, totalFailCount, totalSize);
        // Unlike BackupCompletedMatcher, this bean goes on the high channel.
        NotificationActionsBean data = new NotificationActionsBean()
                .setTitle(title)
                .setContent(helpText)
                .setContentIntents(pendingIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_HIGH_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(helpText))
                .setPrimaryAction(action)
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();
        return new NotificationSceneBean(data, 112);
    }

    /**
     * Builds the body in two steps. First a plural phrase for the failures is chosen by failCount.
     * Then an outer plural string chosen by totalCount embeds that phrase along with the total and
     * the size. For 10 items and 3 failures, the failure phrase uses the form for 3, and the outer
     * string uses the form for 10 and receives "10", that phrase and the size text.
     */
    private String getSummaryHelpText(Context context, int totalCount, int failCount, long backupSize) {
        String backupSizeText = UnitConversionUtils.formatSize(backupSize);
        String failCountText = NumberFormatUtils.formatNumber(failCount, RoundingMode.HALF_UP);
        String totalCountText = NumberFormatUtils.formatNumber(totalCount, RoundingMode.HALF_UP);
        String failText = context.getResources().getQuantityString(2131689480, failCount, failCountText);
        return context.getResources().getQuantityString(2131689495, totalCount, totalCountText, failText, backupSizeText);
    }
}
