/*
 * Requests the full packet detail on each call and keeps the most recent successful response, so a
 * failed request still returns earlier good data. Codes 403 and 401 clear that cached response and
 * make the call return null. Any other failure leaves the cache as it was.
 */
package app.backup.state2

import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailResp
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import backup.api.BackupQueryFacade

object LatestPacketCache {
  private val TAG = "LastPacketRespGet"
  private var lastResponse: CloudAppBaseResponse<FullPacketDetailResp>? = null

  fun fetchLatestPacketDetail(): CloudAppBaseResponse<FullPacketDetailResp>? {
    val response = BackupQueryFacade.getFullPacketDetailResp()
    BackupRestoreLog.info(TAG, "getLatestPacketDetail code=" + response.code +
            ", msg=" + response.errmsg + ", lastData code=" +
            lastResponse?.code)
    if (response.isSucceed) {
      lastResponse = response
    } else if (response.code == 403 || response.code == 401) {
      lastResponse = null
    }
    return lastResponse
  }
}
