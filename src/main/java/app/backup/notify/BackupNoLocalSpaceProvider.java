/*
 * Supplies title and text for backup tasks to its parent AbstractRecoverableErrorMatcher,
 * returning NotificationContent with id 106 and a title that carries the current total percent.
 */
package app.backup.notify;

import android.content.Context;

import app.context.GlobalContext;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class BackupNoLocalSpaceProvider extends AbstractRecoverableErrorMatcher {
    private static final String TAG = "BackupNoLocalSpaceMatcher";

    @Override
    NotificationContent buildData(BackupRestoreInfo taskInfo) {
        if (!taskInfo.isBackup()) {
            return null;
        }
        BackupRestoreLog.info(TAG, "backup notification matched: " + TAG);
        Context context = GlobalContext.getContext();
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfo);
        String title;
        // Auto backups and other backups use different title templates, and each takes the same
        // percent as its only format argument.
        if (taskInfo.isAutoBackup()) {
            title = String.format(context.getString(2131820691), percent);
        } else {
            title = String.format(context.getString(2131820646), percent);
        }
        String text = context.getString(2131821000);
        return new NotificationContent(106, title, text);
    }
}
