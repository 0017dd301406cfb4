package cloud.zallario.net

import android.content.Context
import com.cloud.framework.io.impl.transfer.uploder.net.FinishUploadResult
import com.cloud.framework.io.impl.transfer.uploder.net.InitUploadResult
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * Calls that open and close a sliced upload; the implementation requires the task's velviVikId to
 * be set.
 */
interface UploadNetProtocol {

    /**
     * @desp  根据当前文件的信息并拼接ruleId进行init
     */
    fun initUpload(context: Context, fileTransferTaskEntity: FileTransferTaskEntity): InitUploadResult

    /**
     * @desp  通知服务端，上传文件任务结束
     */
    fun finishUpload(context: Context, calculateMD5: String, fileTransferTaskEntity: FileTransferTaskEntity): FinishUploadResult
}
