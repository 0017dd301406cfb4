/*
 * Blocks a backup for a configured interval after it was paused because the server ran out of
 * space. The check reads the stored pause timestamp, measures how long ago it was and compares
 * that with the configured interval. While inside the interval it returns a no-space error. Once
 * the interval has passed it clears the stored timestamp and returns success, so later checks pass
 * at once.
 */
package backup.checker;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.heytap.cloud.backuprestore.core.checker.BackupChecker;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;

import app.config4.ModuleConfigManager;

public class NoServerSpaceLimitCheck implements BackupChecker {
    private static final String TAG = "NoServerSpaceLimitCheck";
    private boolean isResume;
    private boolean limitEnabled;

    public NoServerSpaceLimitCheck(boolean isFeatureEnabled, boolean isResume) {
        this.limitEnabled = isFeatureEnabled;
        this.isResume = isResume;
    }

    @Override
    public BackupRestoreCode check() {
        // With the limit turned off, every call succeeds without reading stored state.
        if (!limitEnabled) {
            return BackupRestoreCode.CREATOR.success();
        }
        String noServerSpacePauseTime = BackupSharePrefUtil.getNoServerSpaceTime();
        // No pause has been recorded, so there is nothing to wait out.
        if (TextUtils.isEmpty(noServerSpacePauseTime)) {
            BackupRestoreLog.debug(TAG,"noServerSpacePauseTime is empty,not limit resume if no server space");
            return BackupRestoreCode.CREATOR.success();
        }
        // The stored value is parsed as epoch milliseconds; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        long pauseTime = Long.parseLong(noServerSpacePauseTime);
        long now = System.currentTimeMillis();
        long intervalTime = now - pauseTime;
        long configInterval = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getLimitResumeIntervalTimeWhenNoServerSpace();
        BackupRestoreLog.debug(TAG,"pauseTime:" + DateTimeUtils.formatShortDateTime(pauseTime) + ",now:" + DateTimeUtils.formatShortDateTime(now)
            + ",interval:" + intervalTime + ",configInterval:" + configInterval);
        // Example: pause at T, configured interval 3,600,000 ms, now T+1,000,000 gives
        // intervalTime 1,000,000, which is less than the interval, so the backup is blocked. At
        // T+3,600,000 it passes.
        if (intervalTime < configInterval) {
            BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(-99999, "",
                    BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.getBizType());
            // A resumed backup and an automatic backup are built from different base no-space
            // codes with different messages, but they share the same sub-error.
            if (isResume) {
                return BackupRestoreCode.CREATOR.copyWithMsgAndSubError(
                    BackupRestoreCode.CREATOR.noServerSpaceFromApply(), "resume backup intercept by no cloud space limit", subError);
            }
            return BackupRestoreCode.CREATOR.copyWithMsgAndSubError(BackupRestoreCode.CREATOR.noServerSpace(),
                "auto backup intercept by no cloud space limit", subError);
        }
        BackupRestoreLog.debug(TAG,"paused interval time by no server space arrive");
        // Clearing the timestamp makes the next check take the empty branch instead of comparing
        // again.
        BackupSharePrefUtil.setNoServerSpaceTime(null);
        return BackupRestoreCode.CREATOR.success();
    }
}
