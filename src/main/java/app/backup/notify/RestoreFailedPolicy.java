/*
 * Supplies content for a restore task that has failed or holds a pause code. The content goes on
 * the high channel, is passed through its parent AbstractBackupErrorMatcher, and overrides the
 * parent's getActionLabel.
 */
package app.backup.notify;

import android.content.Context;

import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import app.context.GlobalContext;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;

/**
 *
 * 恢复任务失败或者暂停：308
 */
public class RestoreFailedPolicy extends AbstractBackupErrorMatcher {

    @Override
    String getActionLabel(Context context) {
        return context.getString(2131821041);
    }

    @Override
    NotificationContent buildData(BackupRestoreInfo taskInfo) {
        if (!taskInfo.isRestore()) {
            return null;
        }
        Context context = GlobalContext.getContext();
        int percent = CalculateProgressHelper.INSTANCE.getTotalPercent(taskInfo);
        String title = String.format(context.getString(2131820955),percent);
        String helpText = context.getString(2131820995);
        // This is the only content here built with the four-argument constructor, so channelId is
        // set rather than left null.
        return new NotificationContent(308, title, helpText, "FEATURE_STATUS_HIGH_NOTIFY");
    }

    @Override
    boolean accepts(BackupRestoreTaskInfo taskInfo) {
        // Either a FAILED status or a pause code in the task error is enough; the two are
        // alternatives.
        return taskInfo.getInfo().getStatus() == OperateStatus.FAILED.getStatus()
                || taskInfo.getInfo().getTaskError().isPauseCode();
    }
}
