/*
 * Responds to cloud space shortage during backup or restore. When a check failure or a
 * cancellation carries a space-shortage code, it stores the time of the first shortage hit by an
 * auto backup in shared preferences. It then shows a space dialog if the foreground activity is
 * one of the host screens. onPause, onResume and onPrepare clear the stored time, so a stored
 * value stays from the first recorded shortage until one of those three runs.
 */
package app.backup.listener;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.heytap.cloud.backup.util.BackupRestoreSpaceHelper;
import com.heytap.cloud.backuprestore.BackupRestoreListener;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;

import java.util.Arrays;
import java.util.List;

import utils.CloudLog;
import cloud.fendarel.RouterPathClassResolver;

public class NoServerSpaceListener implements BackupRestoreListener {
    /**
     * Router paths of the screens that may show the space dialog. Each path is resolved to a class
     * at notification time.
     */
    private List<String> hostActivityClasses = Arrays.asList(
            "/homepage/CloudSettingsActivity2"
    );
    private void notifyHostActivities(BackupRestoreInfo backupRestoreInfo) {
        for (String activityPath : hostActivityClasses) {
            notifyHostActivity(activityPath, backupRestoreInfo);
        }
    }

    private void handleNoServerSpace(@NonNull BackupRestoreInfo backupRestoreInfo) {
        // The time is recorded only for automatic backups, while host screens are notified for
        // every shortage.
        if (backupRestoreInfo.isAutoBackup()) {
            recordNoServerSpaceTime();
        }
        notifyHostActivities(backupRestoreInfo);
    }

    private void notifyHostActivity(String activityPath, BackupRestoreInfo backupRestoreInfo) {
        // The dialog is shown only when the path resolves, a foreground activity exists, that
        // activity is an instance of the resolved class (subclasses count) and it is an
        // AppCompatActivity. Otherwise only the warning log is written.
        Class<?> hostClass = RouterPathClassResolver.resolveDestination(activityPath);
        Activity curActivity = CloudActivityManager.getForegroundActivity();

        boolean isClassMatch = hostClass != null && curActivity != null
                && hostClass.isInstance(curActivity);

        CloudLog.warn(TAG, "hostClass=" + (hostClass == null ? "null" : hostClass.getName())
                + ", current=" + (curActivity == null ? "null" : curActivity.getClass().getName()) + ", isHost=" + isClassMatch);
        if (isClassMatch && curActivity instanceof AppCompatActivity) {
            BackupRestoreSpaceHelper.INSTANCE.showSpaceNotEnough((AppCompatActivity) curActivity, backupRestoreInfo);
        }
    }

    private void recordNoServerSpaceTime() {
        String noServerSpaceTime = BackupSharePrefUtil.getNoServerSpaceTime();
        // Only the first shortage is stored: an existing value is kept and logged as a date. The
        // stored string holds epoch milliseconds, which Long.parseLong reads back, and a
        // non-numeric value would throw NumberFormatException.
        if (TextUtils.isEmpty(noServerSpaceTime)) {
            BackupRestoreLog.debug(TAG, "updateNoServerSpaceLimitTime");
            BackupSharePrefUtil.setNoServerSpaceTime(String.valueOf(System.currentTimeMillis()));
        } else {
            BackupRestoreLog.debug(TAG, "updateNoServerSpaceLimitTime but already set: " + DateTimeUtils.formatShortDateTime(Long.parseLong(noServerSpaceTime)));
        }
    }

    private static final String TAG = "NoSeverSpaceBackupRestoreListener";

    @Override
    public void onStart(@NonNull BackupRestoreInfo backupRestoreInfo) {

    }

    @Override
    public void onCheckFailed(@NonNull BackupRestoreInfo backupRestoreInfo, @NonNull BackupRestoreCode backupRestoreCode) {
        // Check failures test the code passed in, while cancellations test the task's stored
        // error. Both reach the same handling.
        if (BackupRestoreCode.CREATOR.isSpaceShortage(backupRestoreCode)) {
            handleNoServerSpace(backupRestoreInfo);
        }
    }

    @Override
    public void onFailed(@NonNull BackupRestoreInfo backupRestoreInfo) {

    }

    @Override
    public void onCancel(@NonNull BackupRestoreInfo backupRestoreInfo) {
        if (BackupRestoreCode.CREATOR.isSpaceShortage(backupRestoreInfo.getTaskError())) {
            handleNoServerSpace(backupRestoreInfo);
        }
    }

    @Override
    public void onPause(@NonNull BackupRestoreInfo backupRestoreInfo) {
        // Passing null resets the recorded time. recordNoServerSpaceTime treats a null or empty
        // value as unset and stores a new one.
        BackupSharePrefUtil.setNoServerSpaceTime(null);
    }

    @Override
    public void onResume(@Nullable BackupRestoreInfo backupRestoreInfo) {
        BackupSharePrefUtil.setNoServerSpaceTime(null);
    }

    @Override
    public void onPrepare(@NonNull BackupRestoreInfo backupRestoreInfo) {
        BackupSharePrefUtil.setNoServerSpaceTime(null);
    }

    @Override
    public void onComplete(@NonNull BackupRestoreInfo backupRestoreInfo) {

    }

    @Override
    public void onModuleStatusChanged(@NonNull BackupRestoreInfo backupRestoreInfo, @NonNull BackupRestoreModuleInfo backupRestoreModuleInfo) {

    }

    @Override
    public void onSyncFinished(@NonNull BackupRestoreInfo backupRestoreInfo) {

    }
}
