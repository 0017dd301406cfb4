/*
 * Reacts to backup and restore lifecycle callbacks by managing alarms, the keep-alive freeze
 * protection and the timed auto-backup switch. onStart applies freeze protection, and each of
 * onCancel, onPause, onResume and onPrepare releases it, so protection lasts from the start
 * callback until one of those four runs. Alarm work goes to BackupAlarmManager and
 * BackupRestoreLimitAlarmManager: several callbacks first clear the auto alarm and then, for
 * backups, schedule a new start or complete alarm. onSyncFinished sets up progress calculation
 * and, for resumed tasks, schedules a resume alarm. onFailed, onComplete and onModuleStatusChanged
 * do nothing.
 */
package app.backup.listener;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.cloud.base.commonsdk.backup.module.alarm.AlarmCancelFrom;
import com.cloud.base.commonsdk.backup.module.alarm.AlarmSetSource;
import com.cloud.base.commonsdk.backup.util.FreezeProtection.KeepAliveProtectionManager;
import com.cloud.base.commonsdk.backup.util.ThirdAppInstallHelper;
import com.heytap.cloud.backuprestore.BackupRestoreListener;
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtraInfo;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.core.data.BackupRestoreOperateType;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.AppUtils;

import app.backup.restore.BackupAlarmManager;
import app.backup.restore.BackupRestoreLimitAlarmManager;
import app.context.GlobalContext;
import app.settings.SwitchStateConstants;
import peldavan.SwitchManager;

public class BackupRestoreActionHandler implements BackupRestoreListener {
    /**
     * Turns the timing_backup_enabled switch off only when the task error matches the init-backup
     * error code with sub error code 410, and only if both AppUtils.isFeatureEnabled() and the
     * switch are currently true. Otherwise the switch is left unchanged. It is called only from
     * onPrepare, and only for backup tasks.
     */
    private void disableAutoBackupOnExpError(@NonNull BackupRestoreInfo backupRestoreInfo) {
        final BackupRestoreCode errorCode = backupRestoreInfo.getTaskError();
        BackupRestoreCode.SubError subError = errorCode.getSubError();
        // A missing sub error leaves this at 0, which never matches 410, so the switch is not
        // touched.
        int subErrorCode = 0;
        if (subError != null) {
            subErrorCode = subError.getSubErrorCode();
        }
        // 子错误码410: 功能已下线
        if (BackupRestoreCode.CREATOR.initBackupError().getErrorCode() == errorCode.getErrorCode()
                && 410 == subErrorCode) {

            final boolean autoBackupOpen = SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
            final boolean expOnline = AppUtils.isFeatureEnabled();
            BackupRestoreLog.debug(TAG, "init backup fail and code is 410, isExp: "
                    + expOnline + ", autoBackup isOpen: " + autoBackupOpen);
            if (expOnline&&autoBackupOpen) {
                BackupRestoreLog.debug(TAG, "exp offline, close auto backup...");
                SwitchManager.Companion.getInstance().setSwitch("timing_backup_enabled", SwitchStateConstants.stateClose,
                        false, null);
            }
        }
    }

    @Override
    public void onCheckFailed(@NonNull BackupRestoreInfo backupRestoreInfo, @NonNull BackupRestoreCode backupRestoreCode) {
        BackupRestoreLog.debug(TAG, "backupRestore check env failed: " + backupRestoreCode);
        // Environment check failures go to the limit alarm manager together with the failing code.
        // Unlike the other four terminal callbacks, this one does not release freeze protection.
        BackupRestoreLimitAlarmManager.onCheckEnvFailed(backupRestoreInfo, backupRestoreCode);
    }

    @Override
    public void onFailed(@NonNull BackupRestoreInfo backupRestoreInfo) {

    }

    @Override
    public void onCancel(@NonNull BackupRestoreInfo backupRestoreInfo) {
        BackupRestoreLog.debug(TAG, "onPaused brInfo backupRestoreCode: " + backupRestoreInfo.getTaskError());
        // Only a space-shortage task error cancels the resume alarm, tagged NO_CLOUD_SPACE. The
        // limit alarm manager is told about the pause in every case.
        if (BackupRestoreCode.CREATOR.isSpaceShortage(backupRestoreInfo.getTaskError())) {
            BackupAlarmManager.cancelResumeBackupRestoreAlarm(AlarmCancelFrom.NO_CLOUD_SPACE);
        }
        BackupRestoreLimitAlarmManager.onPaused(backupRestoreInfo);
        KeepAliveProtectionManager.getInstance().cancelFreezeProtection();
    }

    @Override
    public void onPause(@NonNull BackupRestoreInfo backupRestoreInfo) {
        // 取消任务自动重试
        BackupAlarmManager.cancelAutoAlarmWithCleanup(AlarmCancelFrom.FINISH);
        // The auto alarm is cleared with the FINISH source in every case, but the complete alarm
        // is set again only for backup tasks.
        if (backupRestoreInfo.isBackup()) {
            BackupAlarmManager.setAutoBackupCompleteAlarm();
        }
        KeepAliveProtectionManager.getInstance().cancelFreezeProtection();
    }

    @Override
    public void onResume(BackupRestoreInfo backupRestoreInfo) {
        // 取消自动备份, 移除可能存在的alarm
        BackupAlarmManager.cancelAutoAlarmWithCleanup(AlarmCancelFrom.CANCEL);
        BackupRestoreLog.debug(TAG, "onCanceled " + backupRestoreInfo);
        // onResume is the only callback here whose info is not marked non-null, so the null check
        // guards isBackup(). With null info, the auto alarm is still cleared and protection is
        // still released.
        if (backupRestoreInfo != null && backupRestoreInfo.isBackup()) {
            // 备份被取消时，重新设置自动备份启动闹钟
            BackupAlarmManager.setAutoBackupStartAlarm(AlarmSetSource.ALARM_BACKUP_START_BY_CANCEL);
        }
        KeepAliveProtectionManager.getInstance().cancelFreezeProtection();
    }

    @Override
    public void onPrepare(@NonNull BackupRestoreInfo backupRestoreInfo) {
        // Clears the auto alarm with the FAILED source. For a backup, it then sets the complete
        // alarm and checks whether the 410 error should switch auto backup off.
        BackupAlarmManager.cancelAutoAlarmWithCleanup(AlarmCancelFrom.FAILED);

        if (backupRestoreInfo.isBackup()) {
            BackupAlarmManager.setAutoBackupCompleteAlarm();
            disableAutoBackupOnExpError(backupRestoreInfo);
        }
        KeepAliveProtectionManager.getInstance().cancelFreezeProtection();
    }

    @Override
    public void onComplete(@NonNull BackupRestoreInfo backupRestoreInfo) {

    }

    @Override
    public void onModuleStatusChanged(@NonNull BackupRestoreInfo backupRestoreInfo, @NonNull BackupRestoreModuleInfo backupRestoreModuleInfo) {

    }

    @Override
    public void onSyncFinished(@NonNull BackupRestoreInfo backupRestoreInfo) {
        // 非备份才需要扫描废弃文件
        if (!backupRestoreInfo.isBackup()) {
            ThirdAppInstallHelper.releaseAbandonedSessions();
        }

        // Progress configuration runs before the extra-info null check, so it is set up even when
        // the method returns early.
        CalculateProgressHelper.INSTANCE.initConfig(backupRestoreInfo);

        BackupRestoreExtraInfo backupRestoreExtraInfo =  backupRestoreInfo.getExtraInfo();
        BackupRestoreLog.debug(TAG, "onStart backupRestoreExtraInfo:" + backupRestoreExtraInfo);
        if (backupRestoreExtraInfo == null) {
            return;
        }
        // 判断用户选择是否是继续备份或继续恢复
        if (backupRestoreExtraInfo.getOperateType() == BackupRestoreOperateType.Type.RESUME_BACKUP) {
            // RESUME_BACKUP and RESUME_RESTORE use different alarm helpers, both with the
            // application context. Any other operate type schedules nothing.
            BackupAlarmManager.setResumeAlarmByLostChecked(GlobalContext.getContext(), backupRestoreInfo);
        } else if (backupRestoreExtraInfo.getOperateType() == BackupRestoreOperateType.Type.RESUME_RESTORE) {
            BackupAlarmManager.setResumeBackupRestoreAlarmByLost(GlobalContext.getContext(), backupRestoreInfo);
        }
    }
    /**
     * Log tag shared by every debug and error call in this class.
     */
    private static final String TAG = "BackupRestoreActionListener";

    @Override
    public void onStart(@NonNull BackupRestoreInfo backupRestoreInfo) {
        // Protection is applied first, so it is in place even when extra info is missing and the
        // method returns early.
        KeepAliveProtectionManager.getInstance().applyFreezeProtection(1);
        BackupRestoreExtraInfo backupRestoreExtraInfo =  backupRestoreInfo.getExtraInfo();
        BackupRestoreLog.debug(TAG, "onPrepare backupRestoreExtraInfo:" + backupRestoreExtraInfo +", " + backupRestoreInfo);
        if (backupRestoreExtraInfo == null) {
            BackupRestoreLog.error(TAG, "onPrepare backupRestoreExtraInfo == null");
            return;
        }
        // 判断是否是手动恢复
        if (backupRestoreExtraInfo.getOperateType() == BackupRestoreOperateType.Type.MANUAL_RESTORE) {
            // Only MANUAL_RESTORE sets a resume alarm at start. Null extra info is logged as an
            // error and nothing is scheduled.
            BackupAlarmManager.setResumeBackupRestoreAlarmOnStart(backupRestoreInfo);
        }

    }
}
