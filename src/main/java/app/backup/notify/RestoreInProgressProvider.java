/*
 * Provides restore content to its parent AbstractTaskErrorMatcher: id 310, the shared restore
 * title with the total percent, and a fixed help string.
 */
package app.backup.notify;

import android.content.Context;

import app.context.GlobalContext;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;

/**
 * 恢复任务通知：310
 */
public class RestoreInProgressProvider extends AbstractTaskErrorMatcher {

    @Override
    NotificationContent buildData(BackupRestoreInfo taskInfo) {
        // Backup tasks return null before any string is loaded.
        if (!taskInfo.isRestore()) {
            return null;
        }
        Context context = GlobalContext.getContext();
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfo);
        String title = String.format(context.getString(2131820955),percent);
        String helpText = context.getString(2131820999);
        return new NotificationContent(310, title, helpText);
    }
}
