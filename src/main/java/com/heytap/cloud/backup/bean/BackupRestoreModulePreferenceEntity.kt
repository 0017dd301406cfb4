package com.heytap.cloud.backup.bean

import android.content.Context
import android.graphics.drawable.Drawable
import com.heytap.cloud.backuprestore.ModuleStatus
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper
import preference.entity.PreferenceEntity
import ui.list.DescribedItem
import ui.list.IconItem
import ui.list.ListItemLabel
import ui.list.ToggleableItem

/**
 * Node of a module tree: with children it reports values aggregated from them, and without
 * children it reports its own fields.
 */
class BackupRestoreModulePreferenceEntity(
    val tag: String,
    private val title: CharSequence?,
    val icon: Drawable? = null,
    private val subItemCount: Int = Constants.DEFAULT_VALUE_INT_ZERO,
    private val subtitle: CharSequence? = null,
    private val showModuleItemCount: Boolean = true,
    var isBackup: Boolean = false,
    val transformType: Int = ModuleStatus.NONE.status,
    val errorCode: Int = Constants.DEFAULT_VALUE_INT_ZERO,
    private val progress: Double = Constants.DEFAULT_VALUE_DOUBLE_ZERO,
    val fileCount: Long = Constants.DEFAULT_VALUE_LONG_ZERO,
    val dataSize: Long = Constants.DEFAULT_VALUE_LONG_ZERO,
    private val dataBackupEnabled: Boolean = false,
    private val itemCount: Int = Constants.DEFAULT_VALUE_INT_ZERO,
    private val extraValue: Long = Constants.DEFAULT_VALUE_LONG_ZERO,
    var operateStatus: Int = OperateStatus.NONE.status,
    private var operateErrorCode: BackupRestoreCode = BackupRestoreCode.defaultCode(),
    val children: Map<String, BackupRestoreModulePreferenceEntity> = emptyMap(),
    val detail: BackupRestoreModulePair? = null,
    private var finishTime: Long = Constants.DEFAULT_VALUE_LONG_ZERO,
    private val sortIndex: Int = Constants.DEFAULT_VALUE_INT_ZERO,
    private val description: CharSequence? = null,
    private val sortOrder: Int = Constants.DEFAULT_VALUE_INT_ZERO,
    private val switchable: Boolean = true,
    private var firstCardItem: Boolean = false,
    private var lastCardItem: Boolean = false
) : PreferenceEntity(), ToggleableItem, IconItem, DescribedItem, ListItemLabel {

    override fun getItemId() = BackupRestorePreferenceStyle.BACKUP_RESTORE_MODULE.value

    override fun getTag() = tag

    override fun getIcon(): Drawable? = icon

    override fun getIconRes(): Int = subItemCount

    override fun getTitle(): CharSequence? = description

    override fun getModuleTitle(): CharSequence? = title

    override fun getTitleRes(): Int = sortOrder

    override fun getDescriptionText(): CharSequence? = subtitle

    override fun getDescription(context: Context): CharSequence? {
        return BackupRestoreModuleConfig.getModuleStatusText(context, this)
    }

    override fun getOrder(): Int = sortIndex

    // isVisible reports lastCardItem and isEnabled reports firstCardItem, the names toString
    // prints for them.
    override fun isVisible(): Boolean = lastCardItem

    override fun isSwitchable(): Boolean = switchable

    override fun isEnabled(): Boolean = firstCardItem

    fun getTransformType() = transformType

    fun getErrorCode() = errorCode

    // True only when every leaf below has a terminal transform status. Once there are children,
    // this entity's own transformType is ignored.
    fun isLeafReady(): Boolean = if (children.isNotEmpty()) {
        children.values.all { child -> child.isLeafReady() }
    } else {
        BackupRestoreModuleConfig.isTerminalStatus(this.transformType)
    }

    // More than one child yields the number of children, not files: three children give 3. One
    // child yields that child's fileCount. No children yields zero, so this entity's own fileCount
    // is never returned.
    fun getFileCount() = if (children.size > 1) {
        children.size.toLong()
    } else {
        children.values.firstOrNull()?.fileCount ?: Constants.DEFAULT_VALUE_LONG_ZERO
    }

    // Sums leaf dataSize recursively; a parent's own dataSize never counts.
    fun getDataSize(): Long = if (children.isNotEmpty()) {
        children.values.sumOf { it.getDataSize() }
    } else {
        dataSize
    }

    fun isBackup() = isBackup

    fun isDataBackupEnabled() = dataBackupEnabled

    // Sums leaf itemCount recursively; a parent's own itemCount never counts.
    fun getChildItemCount(): Int = if (children.isNotEmpty()) {
        children.values.sumOf { it.getChildItemCount() }
    } else {
        itemCount
    }

    fun getChildren() = children

    fun getDetail(): BackupRestoreModulePair? = detail

    // More than one child yields how many children are leaf-ready. Otherwise it is the first
    // child's itemCount plus its extraValue, for example 5 + 2 = 7. With no children it is zero.
    fun getExtraTotal(): Long = if (children.size > 1) {
        children.values.count { it.isLeafReady() }.toLong()
    } else {
        ((children.values.firstOrNull()?.itemCount ?: Constants.DEFAULT_VALUE_INT_ZERO)
                + (children.values.firstOrNull()?.extraValue ?: Constants.DEFAULT_VALUE_LONG_ZERO))
    }

    // Averages the direct children's raw progress field, not their own averages, so grandchildren
    // are never consulted. For example, 0.2 and 0.6 give 0.4 before toPercent. size is nonzero in
    // this branch, so the division cannot be by zero.
    fun getProgressAverage() = if (children.size == 0) {
        CalculateProgressHelper.toPercent(progress)
    } else {
        var total = Constants.DEFAULT_VALUE_DOUBLE_ZERO
        children.values.forEach { total += it.progress }
        CalculateProgressHelper.toPercent(total / children.size)
    }

    fun getOperateStatus() = operateStatus

    fun setFirstCardItem(firstCardItem: Boolean) {
        this.firstCardItem = firstCardItem
    }

    fun setLastCardItem(lastCardItem: Boolean) {
        this.lastCardItem = lastCardItem
    }

    fun isShowModuleItemCount() = showModuleItemCount

    // operateStatus, operateErrorCode, isBackup, finishTime and the card flags all feed equals and
    // hashCode. Changing one alters the hash of an entity already stored as a hashed key.
    fun setOperateStatus(operateStatus: Int) {
        this.operateStatus = operateStatus
    }

    fun setOperateErrorCode(operateErrorCode: BackupRestoreCode) {
        this.operateErrorCode = operateErrorCode
    }

    fun setBackup(isBackup: Boolean) {
        this.isBackup = isBackup
    }

    fun setFinishTime(finishTime: Long) {
        this.finishTime = finishTime
    }

    override fun toString(): String {
        return "BackupRestoreModulePreferenceEntity(tag='$tag', title=$title, isBackup=$isBackup, transformType=$transformType, showModuleItemCount=$showModuleItemCount, errorCode=$errorCode, finishTime=$finishTime, progress=$progress, operateStatus=$operateStatus, operateErrorCode=$operateErrorCode, isFirstCardItem=${isEnabled()}, isLastCardItem=${isVisible()})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackupRestoreModulePreferenceEntity) return false
        if (tag != other.tag) return false
        if (title != other.title) return false
        if (icon != other.icon) return false
        if (getIconRes() != other.getIconRes()) return false
        if (getDescriptionText() != other.getDescriptionText()) return false

        if (showModuleItemCount != other.showModuleItemCount) return false
        if (isBackup != other.isBackup) return false
        if (transformType != other.transformType) return false
        if (errorCode != other.errorCode) return false
        // compareTo is used instead of == so that NaN matches NaN and 0.0 differs from -0.0, which
        // agrees with Double.hashCode in hashCode.
        if (progress.compareTo(other.progress) != Constants.DEFAULT_VALUE_INT_ZERO) return false
        if (fileCount != other.fileCount) return false
        if (dataSize != other.dataSize) return false
        if (dataBackupEnabled != other.dataBackupEnabled) return false
        if (itemCount != other.itemCount) return false
        if (extraValue != other.extraValue) return false
        if (operateStatus != other.operateStatus) return false
        if (operateErrorCode != other.operateErrorCode) return false
        // Map equality compares the children recursively with this same equals.
        if (children != other.children) return false
        if (detail != other.detail) return false
        if (finishTime != other.finishTime) return false
        if (getOrder() != other.getOrder()) return false
        if (getTitle() != other.getTitle()) return false
        if (getTitleRes() != other.getTitleRes()) return false
        if (isSwitchable() != other.isSwitchable()) return false
        if (isEnabled() != other.isEnabled()) return false
        if (isVisible() != other.isVisible()) return false

        return true
    }

    // Uses the same fields as equals, so equal entities hash alike.
    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + (title?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)
        result = 31 * result + (icon?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)
        result = 31 * result + getIconRes().hashCode()
        result = 31 * result + (getDescriptionText()?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)

        result = 31 * result + (if (showModuleItemCount) 1 else 0)
        result = 31 * result + (if (isBackup) 1 else 0)
        result = 31 * result + transformType.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + fileCount.hashCode()
        result = 31 * result + dataSize.hashCode()
        result = 31 * result + (if (dataBackupEnabled) 1 else 0)
        result = 31 * result + itemCount.hashCode()
        result = 31 * result + extraValue.hashCode()
        result = 31 * result + operateStatus.hashCode()
        result = 31 * result + operateErrorCode.hashCode()
        result = 31 * result + children.hashCode()
        result = 31 * result + (detail?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)
        result = 31 * result + finishTime.hashCode()
        result = 31 * result + getOrder().hashCode()
        result = 31 * result + (getTitle()?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)
        result = 31 * result + getTitleRes().hashCode()
        result = 31 * result + (if (isSwitchable()) 1 else 0)
        result = 31 * result + (if (isEnabled()) 1 else 0)
        result = 31 * result + (if (isVisible()) 1 else 0)
        return result
    }
}
