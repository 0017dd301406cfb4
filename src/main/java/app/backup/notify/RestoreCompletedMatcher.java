/*
 * Builds notification scene 313 for a completed restore in which at least one item failed; a
 * completed restore with no failures returns null here. Stats come from
 * BackupMessageUtil.getBackupStats. The body is a plural string chosen by the total count that
 * embeds a plural phrase chosen by the failure count.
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
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.heytap.cloud.ui.utils.NumberFormatUtils;

import java.math.RoundingMode;

/**
 * 恢复未完全成功:313
 */
public class RestoreCompletedMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo param) {
        // Any backup task, or a task in any status but COMPLETE, returns null. The restore test is
        // written as not isBackup, whereas the other restore matchers call isRestore.
        if (param.getInfo().isBackup()
                || param.getInfo().getStatus() != OperateStatus.COMPLETE.getStatus()) {
            return null;
        }
        BackupMessageUtil.BackupStats backupStats = BackupMessageUtil.getBackupStats(param.getInfo());
        int totalCount = backupStats.getTotalCount();
        int failCount = backupStats.getFailedItems().size();
        if (failCount <= 0) {
            return null;
        }
        Context context = GlobalContext.getContext();
        // Passes false for the last argument, as every restore matcher here does.
        PendingIntent pendingIntent = BackupPendingIntents.createBackupOrRestorePendingIntent(context, 313, false);
        NotificationCompat.Action action = BackupPendingIntents.buildAction(context.getString(2131821373), pendingIntent);
        String title = context.getString(2131820953);
        String failCountText = NumberFormatUtils.formatNumber(failCount, RoundingMode.HALF_UP);
        String totalCountText = NumberFormatUtils.formatNumber(totalCount, RoundingMode.HALF_UP);
        String failText = context.getResources().getQuantityString(2131689480, failCount, failCountText);
        // This is a two-step plural. For 8 items with 2 failures, the failure phrase takes the
        // form for 2 with "2", and the outer string takes the form for 8 with "8" and that phrase.
        // Unlike the backup summary, no size is shown.
        String helpText = context.getResources().getQuantityString(2131689497, totalCount, totalCountText, failText);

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
        return new NotificationSceneBean(data, 313);
    }
}
