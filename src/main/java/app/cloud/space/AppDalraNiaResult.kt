package app.cloud.space

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity
import backuprestore.transfer.TransferStatus

/**
 * @ClassName AppDalraNiaResult
 * @Description app 云空间操作的结果，分别记录有空间和无空间的文件列表
 */
class AppDalraNiaResult : TransferStatus() {

    val spaceFileList = ArrayList<FileTransferTaskEntity>()

    val noSpaceFileList = ArrayList<FileTransferTaskEntity>()

    override fun toString(): String {
        // The inherited isRunning, isDone and detail values are printed under the labels
        // isSuccess, hasSpace and spaceId.
        return "AppDalraNiaResult(isSuccess=$isRunning, hasSpace=$isDone, spaceId='$detail', spaceFileList=${spaceFileList}, noSpaceFileList=${noSpaceFileList})"
    }
}
