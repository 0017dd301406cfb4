/*
 * Frees server-side space ids for lists of upload parameters or transfer tasks through
 * DalraNiaController2.releaseSpace. Both entry points collect ids in a HashSet, so duplicates are
 * dropped, and make one release call; releaseSpaceByParams can also look an id up in SyncDatabase.
 */
package transfer3

import android.text.TextUtils
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.impl.database.SyncDatabase
import com.cloud.framework.io.impl.space.DalraNiaController2
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * 根据文件参数释放空间
 */
internal object ReleaseSpaceProcessor {
    private val TAG = "ReleaseSpaceProcessor"

    /**
     * Returns the spaceId of the first stored upload task matching these params, or null when none
     * matches.
     */
    private fun findUploadSpaceId(streamSyncFileParams: StreamSyncFileParams): String? {
        val task = SyncDatabase.getInstanceLazy().queryByParams(streamSyncFileParams, IOTransferType.MSG_UPLOAD.type)
        if (task.size > 0) {
            return task[0].spaceId
        }
        return null
    }


    /**
     * A param without its own spaceId falls back to the stored upload task's id, and params that
     * resolve to none are skipped. For example, ids a, a and one blank that resolves to b give a
     * single release of [a, b]. An empty list does nothing and logs nothing.
     */
    fun releaseSpaceByParams(taskList: List<StreamSyncFileParams>) {
        val appliedSpaceIds = HashSet<String>()
        if (taskList.isNotEmpty()) {
            for (param in taskList) {
                if (!TextUtils.isEmpty(param.spaceId)) {
                    param.spaceId?.let { appliedSpaceIds.add(it) }
                } else {
                    val spaceId = findUploadSpaceId(param)
                    if (!TextUtils.isEmpty(spaceId)) {
                        spaceId?.let { appliedSpaceIds.add(it) }
                    }
                }
            }
            if (appliedSpaceIds.isEmpty()) {
                CloudIoLog.warn(TAG, "release  appliedSpaceIds is empty")
                return
            }
            if (DalraNiaController2.releaseSpace(appliedSpaceIds.toList())) {
                CloudIoLog.warn(TAG, "addTransferFile releaseSpace success $appliedSpaceIds")
            } else {
                CloudIoLog.error(TAG, "addTransferFile releaseSpace fail")
            }
        }
    }
    
    fun releaseSpaceByTasks(releaseTaskList: List<FileTransferTaskEntity>) {
        val appliedSpaceIds = HashSet<String>()
        if (releaseTaskList.isNotEmpty()) {
            for (task in releaseTaskList) {
                if (!TextUtils.isEmpty(task.spaceId)) {
                    task.spaceId?.let { appliedSpaceIds.add(it) }
                }
            }
            // An empty id set and a failed release both end in the same error log.
            if (appliedSpaceIds.isNotEmpty() && DalraNiaController2.releaseSpace(appliedSpaceIds.toList())) {
                CloudIoLog.warn(TAG, "addTransferFile releaseSpace success $appliedSpaceIds")
            } else {
                CloudIoLog.error(TAG, "addTransferFile releaseSpace fail")
            }
        }
    }
}
