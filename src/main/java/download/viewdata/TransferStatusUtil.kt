/*
 * Status predicates over TransferStatus codes, used by the row models.
 */
package download.viewdata

import com.heytap.cloud.download.manager.Constants.TransferStatus

object TransferStatusUtil {

    /**
     * 判断传输任务是否结束
     */
    fun isFinished(status: Int): Boolean {
        // Finished covers both success and failure, so a failed row of type 2 is also shown as
        // completed.
        return status == TransferStatus.SUCCESS.status || status == TransferStatus.FAILED.status
    }

    fun isPaused(status: Int): Boolean {
        return status == TransferStatus.PAUSED.status
    }

    fun isPending(status: Int): Boolean {
        return status == TransferStatus.PENDING.status
    }
}
