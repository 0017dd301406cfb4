package com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.talnelia.split

import androidx.annotation.Keep

/**
 * Data class representing changes in file statuses.
 *
 * Each field contains a map keyed by file identifier, grouped by the kind of change.
 *
 * @property deleteMap Map of deleted files.
 * @property sizeChangeMap Map of files with size changes.
 * @property timeChangeMap Map of files with modified timestamps.
 * @property otherMap Map for other types of changes not included in the above categories.
 * @property costTs Time taken by the change detection.
 */
@Keep
data class ChangeFileData(
    val deleteMap: HashMap<String, Long>?,
    val sizeChangeMap: HashMap<String, Long>?,
    val timeChangeMap: HashMap<String, Long>?,
    val otherMap: HashMap<String, Long>?,
    val costTs: Long,
)
