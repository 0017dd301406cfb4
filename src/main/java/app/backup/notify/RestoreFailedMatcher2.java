/*
 * Supplies the paused-restore notification for the shared template. It accepts only restore tasks
 * whose error code equals the manual-pause code. The title carries the overall percent, the body
 * text is empty, and the button has its own label.
 */
package app.backup.notify;

import android.content.Context;

import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import app.context.GlobalContext;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;

public class RestoreFailedMatcher2 extends AbstractBackupErrorMatcher {
    @Override
    boolean accepts(BackupRestoreTaskInfo taskInfo) {
        BackupRestoreInfo info = taskInfo.getInfo();
        boolean restore = info.isRestore();
        int code = BackupRestoreCode.CREATOR.pauseByManual().getErrorCode();
        int infoCode = info.getTaskError().getErrorCode();
        // The same manual-pause code as BackupFailedMatcher, but gated on isRestore() instead of
        // isBackup().
        return restore && code== infoCode;
    }

    @Override
    String getActionLabel(Context context) {
        return context.getString(2131821738);
    }

    @Override
    NotificationContent buildData(BackupRestoreInfo info) {
        Context context = GlobalContext.getContext();
        int progress = CalculateProgressHelper.INSTANCE.getTotalPercent(info);
        // A single title format is used; there is no split between automatic and manual tasks as
        // on the backup side.
        String title = String.format(context.getString(2131820955),progress);
        // The empty content leaves the title to carry the whole message; scene id 114 is the same
        // one BackupFailedMatcher uses.
        return new NotificationContent(114, title, "", "FEATURE_STATUS_NOTIFY");
    }
}
