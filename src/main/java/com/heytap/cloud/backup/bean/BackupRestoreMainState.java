/*
 * Describes what the backup and restore main card shows: title, summary, icon, button texts,
 * switch state and the backup and restore entities behind it. Instances come only from create,
 * which fills a default state from resources; callers then adjust it through the setters. equals
 * and hashCode compare only the display fields, so two states that differ only in extraText,
 * codeStatus or their entities count as equal. Setting the main entity also updates a static last
 * restore time and writes it to shared preferences, and a separate static currentEntity is shared
 * by the whole process.
 */
package com.heytap.cloud.backup.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.heytap.cloud.R;
import com.heytap.cloud.backuprestore.OperateStatus;

import java.util.Objects;
import java.util.Optional;

/**
 * 备份恢复状态类
 */
public class BackupRestoreMainState {
    private String title;

    private CharSequence summary;

    private boolean hasJumpView;

    private String positiveButtonText;

    private String negativeButtonText;

    private String extraText;

    private boolean switchOpen;

    private int iconRes;

    /**
     * Starts at DEFAULT rather than null; only setCodeStatus changes it.
     */
    private BackupTrackUtil.BackupRestoreCodeStatus codeStatus = BackupTrackUtil.BackupRestoreCodeStatus.DEFAULT;

    private BackupRestoreViewEntity mainEntity;

    private BackupRestoreViewEntity secondaryEntity;

    /**
     * Private so that instances are built through create.
     */
    private BackupRestoreMainState() {
    }

    /**
     * The switch flag comes from the caller, and icon, title, summary and positive button text
     * come from resources through context, which must be non-null. Negative button text, extra
     * text and both entities stay null until set.
     */
    public static BackupRestoreMainState create(Context context, boolean isSwitch) {
        BackupRestoreMainState backupRestoreMainState = new BackupRestoreMainState();
        backupRestoreMainState.setSwitchOpen(isSwitch);
        backupRestoreMainState.setIconRes(R.drawable.ic_backup_service);
        backupRestoreMainState.setTitle(context.getString(R.string.empty_module_title));
        backupRestoreMainState.setSummary(context.getString(R.string.ov_empty_backup_not_start));
        backupRestoreMainState.setPositiveButtonText(context.getString(R.string.click_button_open));
        return backupRestoreMainState;
    }

    /**
     * Static, so it is one value for the whole process and not tied to any state instance; being
     * private, it is reached only through the static accessors.
     */
    private static BackupRestoreViewEntity currentEntity;

    public static BackupRestoreViewEntity getCurrentEntity() {
        return currentEntity;
    }

    public static void setCurrentEntity(BackupRestoreViewEntity currentEntity) {
        BackupRestoreMainState.currentEntity = currentEntity;
    }

    /**
     * Holds in memory the last value handed to persistLastRestoreTime.
     */
    private static long lastRestoreTime;

    /**
     * Updates the in-memory value and the shared preference in the same call, so both hold the
     * same time afterwards.
     */
    private static void persistLastRestoreTime(long newTime) {
        lastRestoreTime = newTime;
        BackupSharePrefUtil.setLastAvailableRestorePackageTime(newTime);
    }

    public int getIconRes() {
        return iconRes;
    }

    public BackupRestoreViewEntity getMainEntity() {
        return mainEntity;
    }

    public BackupRestoreViewEntity getSecondaryEntity() {
        return secondaryEntity;
    }

    /**
     * Compares iconRes, hasJumpView, switchOpen, title, summary and both button texts; hashCode
     * hashes the same seven fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BackupRestoreMainState that = (BackupRestoreMainState) o;
        return iconRes == that.iconRes &&
                hasJumpView == that.hasJumpView &&
                switchOpen == that.switchOpen &&
                Objects.equals(title, that.title) &&
                Objects.equals(summary, that.summary) &&
                Objects.equals(positiveButtonText, that.positiveButtonText) &&
                Objects.equals(negativeButtonText, that.negativeButtonText);
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    @Override
    public int hashCode() {
        return Objects.hash(iconRes, title, summary, hasJumpView, positiveButtonText, negativeButtonText, switchOpen);
    }

    public CharSequence getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public BackupTrackUtil.BackupRestoreCodeStatus getCodeStatus() {
        return codeStatus;
    }

    public boolean isJumpView() {
        return hasJumpView;
    }

    public boolean isSwitchOpen() {
        return switchOpen;
    }

    public void setJumpView(boolean jumpView) {
        hasJumpView = jumpView;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Each call overwrites the stored restore time, also with 0: a null entity, an entity with
     * null restore info, or a task whose status is not COMPLETE all store 0, while a COMPLETE task
     * stores its finish time.
     */
    public void setMainEntity(BackupRestoreViewEntity mainEntity) {
        this.mainEntity = mainEntity;
        // Only a completed task provides the last available restore time
        persistLastRestoreTime(Optional.ofNullable(mainEntity)
                .map(BackupRestoreViewEntity::getRestoreInfo)
                .map(e -> OperateStatus.COMPLETE.getStatus() == e.getStatus() ? e.getFinishTime() : 0L)
                .orElse(0L));
    }

    public void setSecondaryEntity(BackupRestoreViewEntity secondaryEntity) {
        this.secondaryEntity = secondaryEntity;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public void setSwitchOpen(boolean switchOpen) {
        this.switchOpen = switchOpen;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public void setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus codeStatus) {
        this.codeStatus = codeStatus;
    }

    /**
     * Leaves out iconRes, extraText, codeStatus and both entities.
     */
    @NonNull
    @Override
    public String toString() {
        return "CloudBackupRestoreMainState{" +
                "mTitle='" + title + '\'' +
                ", mSummary=" + summary +
                ", hasJumpView=" + hasJumpView +
                ", mPositiveButton='" + positiveButtonText + '\'' +
                ", mNegativeButton='" + negativeButtonText + '\'' +
                ", isSwitchOpen=" + switchOpen +
                '}';
    }
}
