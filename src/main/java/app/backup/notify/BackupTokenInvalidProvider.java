/*
 * Gives a manual backup's notification content to its parent AbstractTaskErrorMatcher: id 109, a
 * title with the total percent, and a fixed text string.
 */
package app.backup.notify;

import android.content.Context;

import app.context.GlobalContext;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

public class BackupTokenInvalidProvider extends AbstractTaskErrorMatcher {
    private static final String TAG = "ResumeBackupTokenInvalidMatcher";

    @Override
    NotificationContent buildData(BackupRestoreInfo taskInfo) {
        // Restore tasks and auto backups both return null, so the title below needs only the
        // non-auto template.
        if (!taskInfo.isBackup() || taskInfo.isAutoBackup()) {
            return null;
        }
        BackupRestoreLog.info(TAG, "backup notification matched: " + TAG);
        Context context = GlobalContext.getContext();
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfo);
        String title = String.format(context.getString(2131820646), percent);
        String text = context.getString(2131821001);
        return new NotificationContent(109, title, text);
    }
}
