package app.cloud.space

import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity

/**
 * @ClassName AppDalraNiaResult
 * @Description app 云空间操作的结果，分别记录有空间和无空间的文件列表
 */
class AppDalraNiaResult {

    var isSuccess = false

    var code = -1

    var errorMsg = ""

    var isConnectException = false

    /** The server granted space for the whole apply. */
    var applyResult = false

    var applyId = ""

    val success: Boolean
        get() = isSuccess

    val errorCode: Int
        get() = code

    /** A granted apply gives every file space, without checking the free space. */
    val isForceAllowed: Boolean
        get() = applyResult

    /** The granted apply's id, which the tasks keep as their space id. */
    val spaceId: String
        get() = applyId

    val spaceFileList = ArrayList<FileTransferTaskEntity>()

    val noSpaceFileList = ArrayList<FileTransferTaskEntity>()

    override fun toString(): String {
        return "AppDalraNiaResult(isSuccess=$isSuccess, hasSpace=$applyResult, spaceId='$applyId', spaceFileList=${spaceFileList}, noSpaceFileList=${noSpaceFileList})"
    }
}
