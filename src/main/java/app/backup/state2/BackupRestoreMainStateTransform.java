/*
 * Turns the current backup or restore progress into BackupRestoreMainState objects, with one
 * builder per phase, each overriding a hook of BackupRestoreInfoTransform. Each builder that makes
 * its own state starts from BackupRestoreMainState.create with the forced flag. It then calls
 * bindInfo, so a completed next task from BackupRestoreCoreManager is attached as the secondary
 * entity. Next it fills the icon, title, summary and buttons, choosing texts by isBackup, and
 * wraps getNowBackupRestoreInfo as the main entity. Most builders also tag a tracking code status,
 * while buildNoneInfo, and buildCancelInfo when online, reuse the backup info chosen by
 * FullPacketBackupSelector instead.
 */
package app.backup.state2;

import com.heytap.cloud.R;

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.backup.bean.BackupRestoreMainState;
import com.heytap.cloud.backup.bean.BackupRestoreViewEntity;
import com.heytap.cloud.backup.util.BackupMessageUtil;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import app.backup.strategy.FullPacketBackupSelector;

import java.util.Locale;

public class BackupRestoreMainStateTransform extends BackupRestoreInfoTransform<BackupRestoreMainState> {
    private static final String TAG = "CloudBackupRestoreMainStateTransform";

    /**
     * Set by bindInfo to the next task info whenever that info is complete, and left unchanged
     * otherwise, so it keeps the last completed one seen.
     */
    private BackupRestoreInfo restoreInfo;

    /**
     * Builds the preparing state: syncing icon, no positive button text, and a stop or cancel
     * negative button chosen by isBackup. Each side also gets its own summary string, and the
     * state is tagged PREPARE.
     */
    @Override
    protected BackupRestoreMainState buildPreparingInfo() {
        BackupRestoreMainState stateEntity = BackupRestoreMainState.create(getContext(), isForced());
        bindInfo(stateEntity);
        stateEntity.setIconRes(R.drawable.backuprestore_notification_icon_syncing);
        stateEntity.setPositiveButtonText(null);
        stateEntity.setTitle(getContext().getString(R.string.backup_cloud_zenvevia_preparing_title));
        if (isBackup()) {
            stateEntity.setSummary(getContext().getString(R.string.backup_cloud_zenvevia_preparing_summary));
            stateEntity.setNegativeButtonText(getContext().getString(R.string.backup_cloud_zenvevia_syncing_stop));
        } else {
            stateEntity.setSummary(getContext().getString(R.string.common_backup_prepare_not_clear));
            stateEntity.setNegativeButtonText(getContext().getString(R.string.backup_cloud_zenvevia_common_cancel));
        }
        stateEntity.setMainEntity(new BackupRestoreViewEntity(getNowBackupRestoreInfo()));
        stateEntity.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.PREPARE);
        return stateEntity;
    }

    /**
     * The checking phase shows exactly the preparing state, including its PREPARE code status.
     */
    @Override
    protected BackupRestoreMainState buildCheckingInfo() {
        return buildPreparingInfo();
    }

    /**
     * Builds the syncing state, whose title carries the clamped progress percentage. Texts differ
     * between auto backup, manual backup and the non-backup side, and the state is tagged SYNC.
     */
    @Override
    protected BackupRestoreMainState buildSyncingInfo() {
        BackupRestoreMainState stateEntity = BackupRestoreMainState.create(getContext(), isForced());
        bindInfo(stateEntity);
        stateEntity.setIconRes(R.drawable.backuprestore_notification_icon_syncing);
        stateEntity.setPositiveButtonText(null);
        // Computed once so that every branch below uses the same clamped value.
        String percent = progressText();
        if (isBackup()) {
            if (isAutoBackup()) {
                // Format gives title + "..." + the U+200E mark + percent + a literal "%" (the %%
                // escape). For example, title "T" at progress 42.5 gives "T..." followed by the
                // mark and "42.50%".
                stateEntity.setTitle(String.format(Locale.getDefault(), "%s...%s%s%%", getContext().getString(R.string.backup_cloud_zenvevia_syncing_auto_title), "\u200e", percent));
            } else {
                stateEntity.setTitle(String.format(Locale.getDefault(), "%s...%s%s%%", getContext().getString(R.string.backup_cloud_zenvevia_syncing_title), "\u200e", percent));
            }
            stateEntity.setExtraText(getContext().getString(R.string.backup_restore_syncing_transferring_data));
            stateEntity.setNegativeButtonText(getContext().getString(R.string.backup_cloud_zenvevia_syncing_stop));
        } else {
            stateEntity.setTitle(String.format(Locale.getDefault(), "%s...%s%s%%", getContext().getString(R.string.common_backup_syning_title), "\u200e", percent));
            stateEntity.setExtraText(getContext().getString(R.string.backup_cloud_zenvevia_common_syncing_tip));
            stateEntity.setNegativeButtonText(getContext().getString(R.string.backup_cloud_zenvevia_common_cancel));
        }
        stateEntity.setMainEntity(new BackupRestoreViewEntity(getNowBackupRestoreInfo()));
        // Set after the branch, so both sides share buildSyncingSummary over the current info.
        stateEntity.setSummary(BackupMessageUtil.buildSyncingSummary(getContext(), getNowBackupRestoreInfo()));
        stateEntity.setJumpView(true);
        stateEntity.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.SYNC);

        return stateEntity;
    }

    /**
     * Builds the completion state: complete icon, a title prefixed with the current time label,
     * and a summary from buildCompleteSummary.
     */
    @Override
    protected BackupRestoreMainState buildCompleteInfo() {
        BackupRestoreMainState stateEntity = BackupRestoreMainState.create(getContext(), isForced());
        bindInfo(stateEntity);
        stateEntity.setIconRes(R.drawable.backuprestore_notification_icon_complete);
        // The code status depends only on whether the current info lists any backed-up files, on
        // both sides: a non-empty list gives BACKUP_COMPLETE and an empty one gives
        // BACKUP_SUCCESS.
        boolean hasBackupFiles = hasBackupFiles(getNowBackupRestoreInfo());
        if (hasBackupFiles) {
            stateEntity.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.BACKUP_COMPLETE);
        } else {
            stateEntity.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.BACKUP_SUCCESS);
        }
        // Despite its name, sizeText is the date/time label for the current moment produced by
        // formatSizeText.
        String sizeText = formatSizeText(System.currentTimeMillis());
        // Only the backup side has a separate title for when no files were backed up; the other
        // side always uses its complete title.
        if (isBackup()) {
            if (hasBackupFiles) {
                stateEntity.setTitle(String.format(Locale.getDefault(), "%s %s", sizeText,
                        getContext().getString(R.string.backup_cloud_zenvevia_complete_title)));
            } else {
                stateEntity.setTitle(String.format(Locale.getDefault(), "%s %s", sizeText,
                        getContext().getString(R.string.backup_restore_no_files_backedup_title)));
            }
        } else {
            stateEntity.setTitle(String.format(Locale.getDefault(), "%s %s", sizeText,
                    getContext().getString(R.string.common_backup_manager_backup_complete_title)));
        }
        stateEntity.setMainEntity(new BackupRestoreViewEntity(getNowBackupRestoreInfo()));
        // Times buildCompleteSummary and logs the elapsed milliseconds.
        long beforeTime = System.currentTimeMillis();
        stateEntity.setSummary(BackupMessageUtil.buildCompleteSummary(getContext(),
                getNowBackupRestoreInfo()));
        long afterTime = System.currentTimeMillis();
        BackupRestoreLog.i(TAG, "onComplete=" + (afterTime - beforeTime));
        stateEntity.setJumpView(true);
        return stateEntity;
    }

    /**
     * Builds the failed state: error icon, a time-prefixed title, and a summary from
     * buildFailedSummary. That call receives true on the backup side and false otherwise, together
     * with getError and the current info. The state is tagged FAILURE.
     */
    @Override
    protected BackupRestoreMainState buildFailedInfo() {
        BackupRestoreMainState stateEntity = BackupRestoreMainState.create(getContext(), isForced());
        // Setting the icon before bindInfo changes nothing, because bindInfo only sets the
        // secondary entity.
        stateEntity.setIconRes(R.drawable.backuprestore_notification_icon_error);
        bindInfo(stateEntity);
        String sizeText = formatSizeText(System.currentTimeMillis());
        if (isBackup()) {
            stateEntity.setTitle(String.format(Locale.getDefault(), "%s %s", sizeText,
                    getContext().getString(R.string.backup_cloud_zenvevia_failed_title)));
            stateEntity.setSummary(BackupMessageUtil.buildFailedSummary(getContext(),
                    true, getError(), getNowBackupRestoreInfo()));
        } else {
            stateEntity.setTitle(String.format(Locale.getDefault(), "%s %s", sizeText,
                    getContext().getString(R.string.common_backup_manager_backup_fail_title)));
            stateEntity.setSummary(BackupMessageUtil.buildFailedSummary(getContext(),
                    false, getError(), getNowBackupRestoreInfo()));
        }
        stateEntity.setMainEntity(new BackupRestoreViewEntity(getNowBackupRestoreInfo()));
        stateEntity.setJumpView(true);
        stateEntity.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.FAILURE);
        return stateEntity;
    }

    /**
     * Takes its state from the strategy FullPacketBackupSelector picks for this context rather
     * than from create, so isForced is not passed and no icon, main entity or code status is set
     * here. bindInfo still attaches a completed next task.
     */
    @Override
    protected BackupRestoreMainState buildNoneInfo() {
        BackupRestoreMainState
                stateEntity = new FullPacketBackupSelector().selectStrategy(getContext()).getBackupInfo();
        bindInfo(stateEntity);
        return stateEntity;
    }

    /**
     * Builds the paused state: pause icon, a restart positive button, and a stop or cancel
     * negative button. Its buildPausedSummary call mirrors isBackup in its first flag and always
     * passes true last, and the state is tagged PAUSE.
     */
    @Override
    protected BackupRestoreMainState buildPausedInfo() {
        BackupRestoreMainState stateEntity = BackupRestoreMainState.create(getContext(), isForced());
        bindInfo(stateEntity);
        stateEntity.setIconRes(R.drawable.backuprestore_notification_icon_pause);
        String percent = progressText();
        if (isBackup()) {
            if (isAutoBackup()) {
                // A space rather than "..." separates text and percent. For example, "P" at
                // progress 100 or more yields "P " followed by the mark and "100%".
                stateEntity.setTitle(String.format(Locale.getDefault(), "%s %s%s%%",
                        getContext().getString(R.string.backup_cloud_zenvevia_paused_auto_title),
                        "\u200e", percent));
            } else {
                stateEntity.setTitle(String.format(Locale.getDefault(), "%s %s%s%%",
                        getContext().getString(R.string.backup_cloud_zenvevia_paused_title),
                        "\u200e", percent));
            }
            stateEntity.setSummary(BackupMessageUtil.buildPausedSummary(getContext(),
                    true, getError(), true));
            stateEntity.setPositiveButtonText(getContext().getString(R.string.backup_cloud_zenvevia_restart));
            stateEntity.setNegativeButtonText(getContext().getString(R.string.backup_cloud_zenvevia_syncing_stop));
        } else {
            stateEntity.setTitle(String.format(Locale.getDefault(), "%s %s%s%%",
                    getContext().getString(R.string.common_backup_manager_backup_pause_title),
                    "\u200e", percent));
            stateEntity.setSummary(BackupMessageUtil.buildPausedSummary(getContext(),
                    false, getError(), true));
            stateEntity.setPositiveButtonText(getContext().getString(R.string.common_restart_button_text));
            stateEntity.setNegativeButtonText(getContext().getString(R.string.backup_cloud_zenvevia_common_cancel));
        }

        stateEntity.setMainEntity(new BackupRestoreViewEntity(getNowBackupRestoreInfo()));
        stateEntity.setJumpView(true);
        stateEntity.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.PAUSE);
        return stateEntity;
    }

    @Override
    protected BackupRestoreMainState buildCancelInfo() {
        boolean networkConnected = NetworkUtil.isNetworkConnected(getContext());
        BackupRestoreLog.i(TAG, "onCancel isNetworkConnected=" + networkConnected);
        // The network-block state appears only when offline and no succeeded latest packet is
        // cached, meaning the detail is null or isSucceed is false. Being offline with a succeeded
        // cached packet, or being online at all, falls through to buildNoneInfo.
        if (!networkConnected && !(LatestPacketCache.INSTANCE.fetchLatestPacketDetail() != null
                && LatestPacketCache.INSTANCE.fetchLatestPacketDetail().isSucceed())) {
            // This state gets no main entity, no buttons and no code status.
            BackupRestoreMainState stateEntity =
                    BackupRestoreMainState.create(getContext(), isForced());
            bindInfo(stateEntity);
            stateEntity.setTitle(getContext().getString(R.string.backup_restore_network_block_cancel_task));
            stateEntity.setSummary(getContext().getString(R.string.backup_restore_network_block_cancel_task_summary));
            stateEntity.setIconRes(R.drawable.backuprestore_notification_icon_pause);
            return stateEntity;
        } else {
            return buildNoneInfo();
        }
    }

    /**
     * True when the file list BackupMessageUtil extracts from info is non-empty.
     */
    private boolean hasBackupFiles(BackupRestoreInfo info) {
        return !BackupMessageUtil.getBackupFileList(info).getFiles().isEmpty();
    }

    /**
     * Attaches the core manager's next task info as the secondary entity only when it is complete.
     * A null or unfinished next task leaves the state's secondary entity as it was.
     */
    private void bindInfo(BackupRestoreMainState stateEntity) {
        BackupRestoreInfo nextInfo = BackupRestoreCoreManager.INSTANCE.getNextInfo();
        if (isCompleted(nextInfo)) {
            restoreInfo = nextInfo;
            stateEntity.setSecondaryEntity(new BackupRestoreViewEntity(nextInfo));
        }
    }

    /**
     * A null info counts as not completed.
     */
    private boolean isCompleted(BackupRestoreInfo info) {
        return info != null && info.getStatus() == OperateStatus.COMPLETE.getStatus();
    }

    /**
     * Yesterday or today yields the localized word plus formatTime of the timestamp, joined by a
     * space. Any other day yields only formatDate, with no time part. Yesterday is tested first.
     */
    private String formatSizeText(long timestamp) {
        String sizeText;
        if (DateTimeUtils.isYesterday(timestamp)) {
            sizeText = String.format(Locale.getDefault(), "%s %s",
                    getContext().getString(R.string.yesterday), DateTimeUtils.formatTime(timestamp));
        } else if (DateTimeUtils.isToday(timestamp)) {
            sizeText = String.format(Locale.getDefault(), "%s %s",
                    getContext().getString(R.string.today), DateTimeUtils.formatTime(timestamp));
        } else {
            sizeText = DateTimeUtils.formatDate(timestamp);
        }
        return sizeText;
    }

    /**
     * Progress at or below 0 gives "0", at or above 100 gives "100", and anything else gets two
     * decimals in the default locale. So 37.456 gives "37.46", or "37,46" in a comma-decimal
     * locale. NaN fails both checks and is formatted as "NaN".
     */
    private String progressText() {
        String percent;
        double percentDouble = getProgressPercent();
        if (percentDouble <= 0) {
            percent = "0";
        } else if (percentDouble >= 100) {
            percent = "100";
        } else {
            percent = String.format(Locale.getDefault(), "%.2f", percentDouble);
        }
        return percent;
    }
}
