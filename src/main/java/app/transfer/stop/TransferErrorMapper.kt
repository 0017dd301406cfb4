/*
 * Maps a stop reason and a transfer direction to a TransferErrorCode.
 */
package app.transfer.stop

import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.StopActionType
import com.cloud.framework.io.impl.TransferErrorCode

object TransferErrorMapper {
    /**
     * 转换错误码
     */
    fun mapToErrorCode(
        optionalCode: Int?,
        iOTransferType: IOTransferType
    ): TransferErrorCode {
        // A null code or the MANUAL ordinal means a manual stop, and any other value means a limit
        // stop. Only MSG_DOWNLOAD counts as download; every other type maps to upload. For
        // example, null with MSG_DOWNLOAD gives FILE_STATE_STOP_DOWNLOAD_MANUAL.
        return if (optionalCode != null && optionalCode != StopActionType.MANUAL.ordinal) {
            if (iOTransferType == IOTransferType.MSG_DOWNLOAD) {
                TransferErrorCode.FILE_STATE_STOP_DOWNLOAD_LIMIT
            } else {
                TransferErrorCode.FILE_STATE_STOP_UPLOAD_LIMIT
            }
        } else {
            if (iOTransferType == IOTransferType.MSG_DOWNLOAD) {
                TransferErrorCode.FILE_STATE_STOP_DOWNLOAD_MANUAL
            } else {
                TransferErrorCode.FILE_STATE_STOP_UPLOAD_MANUAL
            }
        }
    }
}
