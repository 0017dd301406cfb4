/*
 * Supplies the parts of a failed-or-paused backup notification to the error-matcher base class.
 * accepts picks tasks that failed or carry a pause code, buildData produces the title, text, id
 * 107 and channel, and getActionLabel gives the button text. Automatic backups stopped by no
 * network, low power, high temperature or space shortage get no content, and neither do non-backup
 * tasks.
 */
package app.backup.notify;

import android.content.Context;

import app.context.GlobalContext;

import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;

/**
 * 备份状态：备份失败、暂停
 */
public class BackupStatusMatcher extends AbstractBackupErrorMatcher {
    /**
     * A task qualifies if either its status is FAILED or its task error is a pause code.
     */
    @Override
    boolean accepts(BackupRestoreTaskInfo taskInfo) {
        return taskInfo.getInfo().getStatus() == OperateStatus.FAILED.getStatus()
                || taskInfo.getInfo().getTaskError().isPauseCode();
    }

    /**
     * Only automatic backups are skipped; a manual backup with the same error codes still gets
     * content.
     */
    private boolean shouldSkip(BackupRestoreInfo info) {
        return info.isAutoBackup()
                && (info.getTaskError().getErrorCode() == BackupRestoreCode.CREATOR.noNetwork().getErrorCode()
                || info.getTaskError().getErrorCode() == BackupRestoreCode.CREATOR.lowPowerBellow30().getErrorCode()
                || info.getTaskError().getErrorCode() == BackupRestoreCode.CREATOR.temperatureTooHigh().getErrorCode()
                || BackupRestoreCode.CREATOR.isSpaceShortage(info.getTaskError())
        );
    }

    @Override
    String getActionLabel(Context context) {
        return context.getString(2131821041);
    }

    @Override
    SceneMatcherBase.NotificationContent buildData(BackupRestoreInfo info) {
        // A null result means no content is built for skipped tasks.
        if (shouldSkip(info)) return null;

        if (info.isBackup()) {
            Context context = GlobalContext.getContext();
            int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(info);
            String formatTitle;
            // Automatic and manual backups use different title format strings, and both are filled
            // with the total percent.
            if (info.isAutoBackup()) {
                formatTitle = context.getString(2131820691);
            } else {
                formatTitle = context.getString(2131820646);
            }

            String title = String.format(formatTitle, percent);
            String text = context.getString(2131821009);

            // Id 107 differs from the 109 used by the result notifications elsewhere in this
            // package.
            return new SceneMatcherBase.NotificationContent(
                    107,
                    title,
                    text,
                    "FEATURE_STATUS_NOTIFY");
        }

        // Tasks that are not backups produce no content.
        return null;
    }

}
