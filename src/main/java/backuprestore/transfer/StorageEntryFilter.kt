package backuprestore.transfer

import com.heytap.cloud.storage.db.entity.FileTaskInfo

/**
 * 文件传输进行过滤处理
 */
interface StorageEntryFilter {
    /**
     * 是否是本模块应该处理的类型
     *
     * @param taskInfo 文件参数
     */
    fun isEligible(taskInfo: FileTaskInfo): Boolean

    /**
     * 是否排除
     *
     * @param taskInfo 文件参数
     */
    fun isExcluded(taskInfo: FileTaskInfo): Boolean
}
