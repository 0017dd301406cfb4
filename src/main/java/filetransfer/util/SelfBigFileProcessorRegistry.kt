/*
 * Keeps StorageEntryFilter instances in registration order, ignoring duplicates, and returns the
 * first whose isExcluded accepts the given task, or null if none does.
 */
package filetransfer.util

import backuprestore.transfer.StorageEntryFilter
import com.heytap.cloud.storage.db.entity.FileTaskInfo

object SelfBigFileProcessorRegistry {
    private val processors = ArrayList<StorageEntryFilter>()

    fun addProcessor(selfBigSameFileProcessor: StorageEntryFilter) {
        if (!processors.contains(selfBigSameFileProcessor)) {
            processors.add(selfBigSameFileProcessor)
        }
    }

    fun findProcessor(transferFile: FileTaskInfo): StorageEntryFilter? {
        return processors.find { it.isExcluded(transferFile) }
    }
}
