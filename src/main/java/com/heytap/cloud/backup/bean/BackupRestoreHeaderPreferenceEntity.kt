package com.heytap.cloud.backup.bean

import android.content.Context
import com.heytap.cloud.backuprestore.OperateStatus
import preference.entity.PreferenceEntity
import ui.list.DescribedItem
import ui.list.ListItemLabel

/**
 *
 * @Description : 备份信息入口Preference，单独配色
 *
 */
data class BackupRestoreHeaderPreferenceEntity(
    override val tag: String = "BackupRestoreHeaderPreferenceEntity",
    private val title: CharSequence?,
    val operateStatus: Int = OperateStatus.NONE.status,
    private val errorCode: Int = 0,
    val progress: Double = 0.0,
    val textContents: List<String> = emptyList(),
    private var summary: CharSequence? = null,
    private val summaryColor: Int = 0,
    private val assignment: CharSequence? = null,
    private val assignmentColor: Int = 0,
    private val isVisible: Boolean = true,
) : PreferenceEntity(), ListItemLabel, DescribedItem {

    /**
     * The empty companion lets other files declare extension members on the type itself.
     */
    companion object

    override fun getTitleRes(): Int {
        return assignmentColor
    }

    override fun getDescriptionText(): CharSequence? {
        return summary
    }

    override fun getOrder(): Int {
        return summaryColor
    }

    /**
     * Defaults to true, so the header shows unless a caller passes false.
     */
    override fun isVisible(): Boolean {
        return isVisible
    }

    override fun getTitle(): CharSequence? {
        return assignment
    }

    /**
     * The header style is fixed, whatever operateStatus or errorCode hold, so every instance gets
     * the header layout.
     */
    override fun getStyle(): Int {
        return BackupRestorePreferenceStyle.BACKUP_RESTORE_HEADER.value
    }

    override fun getTitle2(): CharSequence? {
        return title
    }
}
