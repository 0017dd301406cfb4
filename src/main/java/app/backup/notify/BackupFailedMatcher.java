/*
 * Supplies the paused-backup notification for the shared template. It accepts only backup tasks
 * whose error code equals the manual-pause code. Its title shows the overall percent, and its text
 * states the configured maximum backup period, worded with a plural form. The button text comes
 * from getActionLabel().
 */
package app.backup.notify;

import android.content.Context;

import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import app.context.GlobalContext;
import app.config4.ModuleConfigManager;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.ui.utils.ResourceUtils;

public class BackupFailedMatcher extends AbstractBackupErrorMatcher {

    @Override
    boolean accepts(BackupRestoreTaskInfo taskInfoBean) {
        BackupRestoreInfo info = taskInfoBean.getInfo();
        boolean backup = info.isBackup();
        int code = BackupRestoreCode.CREATOR.pauseByManual().getErrorCode();
        int infoCode = info.getTaskError().getErrorCode();
        // Restore tasks and every other error code are rejected, leaving those tasks to other
        // matchers.
        return backup && code== infoCode;
    }

    @Override
    String getActionLabel(Context context) {
        return context.getString(2131821737);
    }

    @Override
    NotificationContent buildData(BackupRestoreInfo info) {
        Context context = GlobalContext.getContext();
        int progress = CalculateProgressHelper.INSTANCE.getTotalPercent(info);
        // Automatic and other backups use different title formats, and both insert the same
        // percent; for example, a progress of 40 is inserted as 40 into whichever format applies.
        String title = info.isAutoBackup() ? String.format(context.getString(2131820691), progress) : String.format(context.getString(2131820646), progress);

        int day = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getBackupMaxDay();
        // The day count is used twice: once to choose the plural form and once as the format
        // argument, so a count of 7 selects the form for 7 and prints 7.
        String content = ResourceUtils.getQuantityString(2131689544, day, day);
        // Scene id 114 keys both the content intent and the broadcast action in the template; this
        // scene uses the normal channel.
        return new NotificationContent(114, title, content,"FEATURE_STATUS_NOTIFY");
    }

}
