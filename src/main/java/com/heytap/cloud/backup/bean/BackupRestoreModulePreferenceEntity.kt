/*
 * Models one backup or restore module as a list row that can hold child modules keyed by tag, and
 * derives the row's figures from those children. Readiness, data size and item count recurse
 * through the whole tree down to the leaves, while file count, extra total and progress average
 * read only the direct children. The status line shown under the row is built by
 * BackupRestoreModuleConfig from the entity itself. After construction, only isBackup,
 * operateStatus, the operate error code, the finish time and the two card-position flags can
 * change, and equality and hashing cover every constructor value.
 */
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

class BackupRestoreModulePreferenceEntity(
    override val tag: String,
    private val moduleTitle: CharSequence?,
    override val icon: Drawable? = null,
    private val subItemCount: Int = Constants.DEFAULT_VALUE_INT_ZERO,
    private val subtitle: CharSequence? = null,
    private val showModuleItemCount: Boolean = true,
    var isBackup: Boolean = false,
    val transformType: Int = ModuleStatus.NONE.status,
    val errorCode: Int = Constants.DEFAULT_VALUE_INT_ZERO,
    private val progress: Double = Constants.DEFAULT_VALUE_DOUBLE_ZERO,
    private val rawFileCount: Long = Constants.DEFAULT_VALUE_LONG_ZERO,
    private val rawDataSize: Long = Constants.DEFAULT_VALUE_LONG_ZERO,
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

    override val itemId get() = BackupRestorePreferenceStyle.BACKUP_RESTORE_MODULE.value

    // The interface's icon resource value carries subItemCount, and titleRes below carries
    // sortOrder, so neither of them names a resource.
    override val iconRes: Int get() = subItemCount

    // The interface title is the description argument, not the module title.
    override val title: CharSequence? get() = description

    // The module's own title is the title its row shows.
    override val title2: CharSequence? get() = moduleTitle

    override val titleRes: Int get() = sortOrder

    override val descriptionText: CharSequence? get() = subtitle

    // The status text is worked out by BackupRestoreModuleConfig from this whole entity, so the
    // subtitle exposed as descriptionText is not what is returned here.
    override fun getDescription(context: Context): CharSequence? {
        return BackupRestoreModuleConfig.getModuleStatusText(context, this)
    }

    override val order: Int get() = sortIndex

    // isVisible reports the last-in-card flag set through setLastCardItem, and isEnabled below
    // reports the first-in-card flag.
    override val isVisible: Boolean get() = lastCardItem

    fun isSwitchable(): Boolean = switchable

    override val isEnabled: Boolean get() = firstCardItem

    // A node with children ignores its own transformType and is ready only when every descendant
    // leaf is in a terminal status. A childless node asks BackupRestoreModuleConfig whether its
    // own transformType is terminal.
    fun isLeafReady(): Boolean = if (children.isNotEmpty()) {
        children.values.all { child -> child.isLeafReady() }
    } else {
        BackupRestoreModuleConfig.isTerminalStatus(this.transformType)
    }

    // With two or more children this counts the children, so three children give 3. With exactly
    // one child it is that child's rawFileCount, for example 12. With no children it falls back to
    // the zero constant, so a node's own rawFileCount is only ever read through its parent.
    val fileCount get() = if (children.size > 1) {
        children.size.toLong()
    } else {
        children.values.firstOrNull()?.rawFileCount ?: Constants.DEFAULT_VALUE_LONG_ZERO
    }

    // This sums rawDataSize over all leaves at any depth, so children holding 100 and 250 give
    // 350. A leaf returns its own rawDataSize.
    val dataSize: Long get() = if (children.isNotEmpty()) {
        children.values.sumOf { it.dataSize }
    } else {
        rawDataSize
    }

    fun isDataBackupEnabled() = dataBackupEnabled

    // This sums itemCount over all leaves at any depth, in the same way as dataSize.
    val childItemCount: Int get() = if (children.isNotEmpty()) {
        children.values.sumOf { it.childItemCount }
    } else {
        itemCount
    }

    // With two or more children this is how many of them are leaf-ready, for example 2 of 3. With
    // one child it is that child's itemCount plus its extraValue, so 5 and 2 give 7. With no
    // children it is the sum of the two zero constants.
    val extraTotal: Long get() = if (children.size > 1) {
        children.values.count { it.isLeafReady() }.toLong()
    } else {
        ((children.values.firstOrNull()?.itemCount ?: Constants.DEFAULT_VALUE_INT_ZERO)
                + (children.values.firstOrNull()?.extraValue ?: Constants.DEFAULT_VALUE_LONG_ZERO))
    }

    // A leaf converts its own progress. A parent averages the raw progress of its direct children
    // only, so 0.2 and 0.6 give 0.4 before conversion, and the children's own child lists are not
    // consulted.
    fun getProgressAverage() = if (children.size == 0) {
        CalculateProgressHelper.toPercent(progress)
    } else {
        var total = Constants.DEFAULT_VALUE_DOUBLE_ZERO
        children.values.forEach { total += it.progress }
        CalculateProgressHelper.toPercent(total / children.size)
    }

    fun setFirstCardItem(firstCardItem: Boolean) {
        this.firstCardItem = firstCardItem
    }

    fun setLastCardItem(lastCardItem: Boolean) {
        this.lastCardItem = lastCardItem
    }

    fun isShowModuleItemCount() = showModuleItemCount

    // Replaces the operate error code after construction. The new code then shows in toString,
    // equals and hashCode.
    fun setOperateErrorCode(operateErrorCode: BackupRestoreCode) {
        this.operateErrorCode = operateErrorCode
    }

    fun setFinishTime(finishTime: Long) {
        this.finishTime = finishTime
    }

    override fun toString(): String {
        return "BackupRestoreModulePreferenceEntity(tag='$tag', title=$moduleTitle, isBackup=$isBackup, transformType=$transformType, showModuleItemCount=$showModuleItemCount, errorCode=$errorCode, finishTime=$finishTime, progress=$progress, operateStatus=$operateStatus, operateErrorCode=$operateErrorCode, isFirstCardItem=${isEnabled}, isLastCardItem=${isVisible})"
    }

    // Fields are compared either directly or through their interface getters, which together cover
    // all constructor parameters.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackupRestoreModulePreferenceEntity) return false
        if (tag != other.tag) return false
        if (moduleTitle != other.moduleTitle) return false
        if (icon != other.icon) return false
        if (iconRes != other.iconRes) return false
        if (descriptionText != other.descriptionText) return false

        if (showModuleItemCount != other.showModuleItemCount) return false
        if (isBackup != other.isBackup) return false
        if (transformType != other.transformType) return false
        if (errorCode != other.errorCode) return false
        // Progress is compared with compareTo, which treats NaN as equal to NaN and keeps 0.0 and
        // -0.0 apart, matching Double.hashCode below.
        if (progress.compareTo(other.progress) != Constants.DEFAULT_VALUE_INT_ZERO) return false
        if (rawFileCount != other.rawFileCount) return false
        if (rawDataSize != other.rawDataSize) return false
        if (dataBackupEnabled != other.dataBackupEnabled) return false
        if (itemCount != other.itemCount) return false
        if (extraValue != other.extraValue) return false
        if (operateStatus != other.operateStatus) return false
        if (operateErrorCode != other.operateErrorCode) return false
        // Map equality compares the children by tag and recurses into each child's equals.
        if (children != other.children) return false
        if (detail != other.detail) return false
        if (finishTime != other.finishTime) return false
        if (order != other.order) return false
        if (title != other.title) return false
        if (titleRes != other.titleRes) return false
        if (isSwitchable() != other.isSwitchable()) return false
        if (isEnabled != other.isEnabled) return false
        if (isVisible != other.isVisible) return false

        return true
    }

    // This mixes the same fields as equals with the usual multiply-by-31 chain, so entities that
    // compare equal also hash equal.
    override fun hashCode(): Int {
        var result = tag.hashCode()
        result = 31 * result + (moduleTitle?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)
        result = 31 * result + (icon?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)
        result = 31 * result + iconRes.hashCode()
        result = 31 * result + (descriptionText?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)

        result = 31 * result + (if (showModuleItemCount) 1 else 0)
        result = 31 * result + (if (isBackup) 1 else 0)
        result = 31 * result + transformType.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + rawFileCount.hashCode()
        result = 31 * result + rawDataSize.hashCode()
        result = 31 * result + (if (dataBackupEnabled) 1 else 0)
        result = 31 * result + itemCount.hashCode()
        result = 31 * result + extraValue.hashCode()
        result = 31 * result + operateStatus.hashCode()
        result = 31 * result + operateErrorCode.hashCode()
        result = 31 * result + children.hashCode()
        result = 31 * result + (detail?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)
        result = 31 * result + finishTime.hashCode()
        result = 31 * result + order.hashCode()
        result = 31 * result + (title?.hashCode() ?: Constants.DEFAULT_VALUE_INT_ZERO)
        result = 31 * result + titleRes.hashCode()
        result = 31 * result + (if (isSwitchable()) 1 else 0)
        result = 31 * result + (if (isEnabled) 1 else 0)
        result = 31 * result + (if (isVisible) 1 else 0)
        return result
    }
}
