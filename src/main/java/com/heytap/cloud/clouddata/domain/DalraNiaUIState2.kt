/*
 * Models the UI state of each cloud data module as a sealed hierarchy, where every state carries a
 * module type and a summary text. Callers pass a newer state to areContentsSame to learn whether
 * the visible content changed. Subclasses with sub-item lists first require the same subclass,
 * then compare summary text and the sub-items pairwise by index. ArchiveUIState and
 * SimpleModuleUIState compare only the summary text. AlbumModuleUIState compares the archive flag
 * and the ordered file ids of its album entries.
 */
package com.heytap.cloud.clouddata.domain

import cloud.melrovo.AlbumPictureInfo

sealed class DalraNiaUIState2(
    open val moduleType: DalraNiaModuleType,
    open val summary: CharSequence
) {
    /**
     * Comparing through toString means a styled CharSequence and a plain String with the same
     * characters count as equal, so span or formatting changes alone never register as a
     * difference.
     */
    protected fun isSameSummary(newUIState: DalraNiaUIState2): Boolean {
        return summary.toString() == newUIState.summary.toString()
    }

    /**
     * Order-sensitive pairwise check that delegates each pair to isSameItem. For example, lists
     * [A, B] and [B, A] return false even though they hold the same items, while two empty lists
     * return true.
     */
    protected fun areSubItemsSame(
        currentItems: List<SubItemUIState>,
        newItems: List<SubItemUIState>
    ): Boolean {
        // The size check must come first so that indexing newItems inside the loop cannot go out
        // of bounds.
        if (currentItems.size != newItems.size) {
            return false
        }
        val size = currentItems.size
        for (index in 0 until size) {
            if (!currentItems[index].isSameItem(newItems[index])) {
                return false
            }
        }
        return true
    }

    /**
     * Each implementation decides equality by its own fields and reads nothing beyond what this
     * class and its own subclass expose.
     */
    abstract fun areContentsSame(newUIState: DalraNiaUIState2): Boolean

    data class NoteModuleUIState(
        override val summary: CharSequence,
        val subItems: List<SubItemUIState.NoteSubItemUIState>
    ) : DalraNiaUIState2(DalraNiaModuleType.NOTE, summary) {
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            // The type check also smart-casts newUIState, which the next line needs in order to
            // read its typed subItems.
            if (newUIState !is NoteModuleUIState) {
                return false
            }
            return isSameSummary(newUIState) && areSubItemsSame(subItems, newUIState.subItems)
        }
    }

    data class BackupModuleUIState(
        override val summary: CharSequence,
        val subItems: List<SubItemUIState.BackupSubItemUIState>
    ) : DalraNiaUIState2(DalraNiaModuleType.CLOUD_BACKUP, summary) {
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            if (newUIState !is BackupModuleUIState) {
                return false
            }
            return isSameSummary(newUIState) && areSubItemsSame(subItems, newUIState.subItems)
        }
    }

    data class DriveModuleUIState(
        override val summary: CharSequence,
        val subItems: List<SubItemUIState.DriveSubItemUIState>
    ) : DalraNiaUIState2(DalraNiaModuleType.DRIVE, summary) {
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            if (newUIState !is DriveModuleUIState) {
                return false
            }
            return isSameSummary(newUIState) && areSubItemsSame(subItems, newUIState.subItems)
        }
    }

    data class ContactModuleUIState(
        override val summary: CharSequence,
        val subItems: List<SubItemUIState.ContactSubItemUIState>
    ) : DalraNiaUIState2(DalraNiaModuleType.CONTACT, summary) {
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            if (newUIState !is ContactModuleUIState) {
                return false
            }
            return isSameSummary(newUIState) && areSubItemsSame(subItems, newUIState.subItems)
        }
    }

    data class BrowserModuleUIState(
        override val summary: CharSequence,
        val subItems: List<SubItemUIState.BrowserSubItemUIState>
    ) : DalraNiaUIState2(DalraNiaModuleType.BROWSER, summary) {
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            if (newUIState !is BrowserModuleUIState) {
                return false
            }
            return isSameSummary(newUIState) && areSubItemsSame(subItems, newUIState.subItems)
        }
    }

    data class ArchiveUIState(
        override val summary: CharSequence
    ) : DalraNiaUIState2(DalraNiaModuleType.ARCHIVE, summary) {
        /**
         * Only the summary text is compared, and the subclass of newUIState is not checked. Any
         * state whose summary string is equal therefore returns true.
         */
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            return isSameSummary(newUIState)
        }
    }

    data class RecordModuleUIState(
        override val summary: CharSequence,
        val subItems: List<SubItemUIState.RecordSubItemUIState>
    ) : DalraNiaUIState2(DalraNiaModuleType.RECORD, summary) {
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            if (newUIState !is RecordModuleUIState) {
                return false
            }
            return isSameSummary(newUIState) && areSubItemsSame(subItems, newUIState.subItems)
        }
    }

    data class AlbumModuleUIState(
        override val summary: CharSequence,
        val albumPictureInfo: AlbumPictureInfo
    ) : DalraNiaUIState2(DalraNiaModuleType.GALLERY, summary) {
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            if (newUIState !is AlbumModuleUIState) {
                return false
            }
            // Cheap checks run before the loop. The equal-size guarantee also keeps both
            // albumDataList indices in range below.
            if (!isSameSummary(newUIState) ||
                albumPictureInfo.isArchive != newUIState.albumPictureInfo.isArchive ||
                albumPictureInfo.albumDataList.size != newUIState.albumPictureInfo.albumDataList.size
            ) {
                return false
            }
            val size = albumPictureInfo.albumDataList.size
            for (index in 0 until size) {
                // Only fileId is compared per position. For example, entries with ids [7, 9]
                // against [7, 9] match even if other fields of those entries differ, while [9, 7]
                // does not match.
                if (albumPictureInfo.albumDataList[index].fileId != newUIState.albumPictureInfo.albumDataList[index].fileId) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * moduleType is supplied by the caller here, unlike the other subclasses, so one class can
     * stand for any module type.
     */
    data class SimpleModuleUIState(
        override val moduleType: DalraNiaModuleType,
        override val summary: CharSequence
    ) : DalraNiaUIState2(moduleType, summary) {
        /**
         * As with ArchiveUIState, neither moduleType nor the subclass of newUIState takes part.
         * Two states of different module types with equal summary text return true.
         */
        override fun areContentsSame(newUIState: DalraNiaUIState2): Boolean {
            return isSameSummary(newUIState)
        }
    }
}
