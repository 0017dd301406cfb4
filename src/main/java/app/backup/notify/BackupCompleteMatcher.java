/*
 * Builds a completion notification for a finished task that is not a backup, summarising how many
 * items succeeded and their total size. It returns null unless the status is COMPLETE, no item
 * failed and at least one item succeeded. The text uses a plural resource keyed by the success
 * count, with the formatted count and size as its arguments. The bean asks the foreground service
 * to stop.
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

public class BackupCompleteMatcher extends SceneMatcherBase {
    @Override
    public NotificationSceneBean match(BackupRestoreTaskInfo data) {
        // Backup tasks return null here, so only non-backup tasks reach the completion check.
        if (data.getInfo().isBackup()) return null;

        if (data.getInfo().getStatus() != OperateStatus.COMPLETE.getStatus()) {
            return null;
        }

        // 统计成功与失败的数量
        BackupMessageUtil.BackupStats stats = BackupMessageUtil.collectStats(data.getInfo());

        // The failure count is the size of the failed list, not a separate counter.
        int successCount = stats.getSuccessCount();
        int failedCount = stats.getFailedList().size();

        long totalDataSize = stats.getSuccessSize(); // 成功项的总大小

        // Any failure, or zero successes, returns null. For example, 5 successes with 1 failure
        // give null, and so do 0 successes with 0 failures.
        if (failedCount != 0 || successCount <= 0) {
            return null;
        }

        Context context = GlobalContext.getContext();
        PendingIntent homeIntent =
                BackupPendingIntents.createBackupOrRestorePendingIntent(context
                        , 314, false);
        NotificationCompat.Action action = BackupPendingIntents.buildAction(context.getString(2131821373), homeIntent);

        String title = context.getString(2131820953);

        // The size is formatted by UnitConversionUtils, and the count uses half-up rounding.
        String totalDataSizeString = UnitConversionUtils.formatSize(totalDataSize);
        String successCountString = NumberFormatUtils.formatNumber(successCount, RoundingMode.HALF_UP);
        // The plural form is chosen from the raw successCount, while the displayed number is the
        // formatted string. The arguments fill the format in the order count, then size.
        String text = context.getResources().getQuantityString(2131689496,
                successCount,
                successCountString,
                totalDataSizeString);

        // Both the tap and the primary action use the same pending intent with request code 314.
        NotificationActionsBean notificationBean = new NotificationActionsBean()
                .setTitle(title)
                .setContent(text)
                .setContentIntents(homeIntent)
                .setId(109)
                .setChannelId("FEATURE_STATUS_NOTIFY")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPrimaryAction(action)
                .setForegroundServiceType(ForegroundServiceType.STOP_SERVICE)
                .create();

        return new NotificationSceneBean(notificationBean, 314);
    }

}
