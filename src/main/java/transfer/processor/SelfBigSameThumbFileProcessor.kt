/*
 * Filters file transfer tasks by parsing each task's extra JSON into gallery info. A task is
 * excluded only when that info marks it as a thumbnail. When parsing yields null, the task is
 * kept, and isEligible accepts every task.
 */
package transfer.processor

import backuprestore.transfer.StorageEntryFilter
import cloud.bralanix.CloudIoLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.sdk.stream.ExtraInfoGallery
import com.heytap.cloud.storage.db.entity.FileTaskInfo

/**
 * 小图同步处理
 */
class SelfBigSameThumbFileProcessor : StorageEntryFilter {
    private val logTag = "SelfBigSameThumbFileProcessor"

    override fun isExcluded(transferFile: FileTaskInfo): Boolean {
        val extraInfoGallery = GsonUtil.fromJson2(
            transferFile.taskExtra(),
            ExtraInfoGallery::class.java
        )
        if (extraInfoGallery == null) {
            CloudIoLog.w(logTag, "isDispose extraInfoGallery == null")
            return false
        }

        CloudIoLog.w(logTag, "isDispose isThumb == ${extraInfoGallery.isThumb}")
        // A null isThumb counts as not a thumbnail, so such a task is kept.
        return extraInfoGallery.isThumb == true
    }

    override fun isEligible(transferFile: FileTaskInfo): Boolean {
        return true
    }
}
