package backuprestore.transfer

import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.heytap.cloud.storage.db.entity.FileTaskInfo

/**
 * 自有http方式文件信息
 */
interface SelfHttpInfoProvider {
    /**
     * 处理HttpUrl和path
     *
     * @param taskInfo 任务信息
     */
    fun getHttpInfo(taskInfo: FileTaskInfo): TransferSelfHttpInfo?

    /**
     * 获取文件的后缀名
     *
     * @param fileName 文件名
     * @return 后缀名
     */
    fun getFileExtension(fileName: String): String = fileName.substring(fileName.lastIndexOf(".") + 1)
}
