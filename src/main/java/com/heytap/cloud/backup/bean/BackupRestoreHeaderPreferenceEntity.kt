/*
 * Holds the display data for the backup and restore header row of a preference list, and serves it
 * through the PreferenceEntity, ListItemLabel and DescribedItem members as plain getters over the
 * constructor fields. operateStatus, progress and textContents are public for callers to read
 * directly. The private summary, assignment, headerTitle and visible values reach the list only
 * through the overridden properties.
 */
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
    private val headerTitle: CharSequence?,
    val operateStatus: Int = OperateStatus.NONE.status,
    private val errorCode: Int = 0,
    val progress: Double = 0.0,
    val textContents: List<String> = emptyList(),
    private var summary: CharSequence? = null,
    private val summaryColor: Int = 0,
    private val assignment: CharSequence? = null,
    private val assignmentColor: Int = 0,
    private val visible: Boolean = true,
) : PreferenceEntity(), ListItemLabel, DescribedItem {

    companion object {}

    override val titleRes: Int
        get() {
        return assignmentColor
    }

    /**
     * Returns summary as given, which is null unless the caller supplies one, since its default is
     * null.
     */
    override val descriptionText: CharSequence?
        get() {
        return summary
    }

    override val order: Int
        get() {
        return summaryColor
    }

    override val isVisible: Boolean
        get() {
        return visible
    }

    override val title: CharSequence?
        get() {
        return assignment
    }

    /**
     * Every instance reports the same item id, the BACKUP_RESTORE_HEADER style value, whatever its
     * constructor arguments.
     */
    override val itemId: Int
        get() {
        return BackupRestorePreferenceStyle.BACKUP_RESTORE_HEADER.value
    }

    /**
     * title2 carries the header title, while title returns the assignment text.
     */
    override val title2: CharSequence?
        get() {
        return headerTitle
    }
}
