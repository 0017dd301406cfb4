/*
 * Builds the header state objects shared by the backup card providers. buildHeaderState makes a
 * base state from the switch flag and attaches the packet's view entity when one is given.
 * buildPacketState starts from that base and fills in the icon, title, summary, jump flag and
 * tracking status for an existing packet. The class holds no fields, so providers create a fresh
 * instance for each call.
 */
package app.backup.card

import com.heytap.cloud.R

import android.content.Context
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.bean.BackupRestoreMainState
import com.heytap.cloud.backup.util.BackupMessageUtil
import java.util.Locale

/**
 * 备份状态构建工具类
 * 统一主状态信息的构建逻辑
 */
internal class BackupStateBuilder {

    /**
     * 构建备份头部状态信息
     * 
     * @param context 上下文环境
     * @param switchOpen 是否开启备份开关
     * @param packetDetail 备份包详情（可为null）
     * @return BackupRestoreMainState 头部状态信息
     */
    fun buildHeaderState(
        context: Context,
        switchOpen: Boolean,
        packetDetail: FullPacketDetailResp?,
    ): BackupRestoreMainState {
        val entityState = BackupRestoreMainState.create(context, switchOpen)
        // A null packetDetail passes null here, which the no-packet and data-fail providers rely
        // on.
        entityState.setMainEntity(packetDetail?.backupRestoreViewEntity)
        return entityState
    }

    /**
     * 构建备份包状态信息
     * 
     * @param context 上下文环境
     * @param switchOpen 是否开启备份开关
     * @param packetDetail 备份包详情
     * @return BackupRestoreMainState 备份包状态信息
     */
    fun buildPacketState(
        context: Context,
        switchOpen: Boolean,
        packetDetail: FullPacketDetailResp,
    ): BackupRestoreMainState {
        // This call must come first, because the main entity read back a few lines below is the
        // one attached from packetDetail here.
        val entityState: BackupRestoreMainState = buildHeaderState(context, switchOpen, packetDetail)
        entityState.setIconRes(R.drawable.icon_backup_already)
        val formatBackupTime = BackupTimeFormatter.formatBackupTime(context, packetDetail.endTime)
        val backupViewEntity = entityState.getMainEntity()
        entityState.setSummary(BackupMessageUtil.getSummary(context, backupViewEntity.restoreInfo))
        entityState.setJumpView(backupViewEntity.isVisible)
        
        val restoreInfo = backupViewEntity.restoreInfo
        // Whether the restore info lists any items sets both the title suffix and the tracking
        // status: items give LAST_BACKUP_COMPLETE, and none gives LAST_BACKUP_SUCCESS.
        if (BackupTimeFormatter.hasBackupItems(restoreInfo)) {
            val finalTitle = String.format(Locale.getDefault(), "%s %s", formatBackupTime, context.getString(R.string.hint_backup_has_item))
            entityState.setTitle(finalTitle)
            entityState.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.LAST_BACKUP_COMPLETE)
        } else {
            val finalTitle = String.format(Locale.getDefault(), "%s %s", formatBackupTime, context.getString(R.string.switch_already_off))
            entityState.setTitle(finalTitle)
            entityState.setCodeStatus(BackupTrackUtil.BackupRestoreCodeStatus.LAST_BACKUP_SUCCESS)
        }
        
        return entityState
    }
}
