/*
 * Provides restore content to its parent AbstractRecoverableErrorMatcher: id 307, the shared
 * restore title with the total percent, and a fixed help string.
 */
package app.backup.notify;

import android.content.Context;

import app.context.GlobalContext;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;

/**
 * 恢复任务进行中:307
 */
public class RestoreRunningProvider extends AbstractRecoverableErrorMatcher {

    @Override
    NotificationContent buildData(BackupRestoreInfo taskInfo) {
        // Backup tasks return null before any string is loaded.
        if (!taskInfo.isRestore()) {
            return null;
        }
        Context context = GlobalContext.getContext();
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfo);
        String title = String.format(context.getString(2131820955),percent);
        String helpText = context.getString(2131820994);
        return new NotificationContent(307, title, helpText);
    }
}
