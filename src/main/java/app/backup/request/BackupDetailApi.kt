/*
 * Thin wrapper that holds no state of its own. It forwards full-packet and old-backup detail
 * queries for a package id to BackupQueryFacade and returns its responses unchanged.
 */
package app.backup.request

import backup.api.BackupQueryFacade
import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailData
import com.heytap.cloud.backuprestore.net.response.OldBackupDetailsData
import com.heytap.cloud.netrequest.CloudAppBaseResponse

class BackupDetailApi {

    fun getFullPacketDetail(packageId: String): CloudAppBaseResponse<FullPacketDetailData> {
        return BackupQueryFacade.getFullPacketDetail(packageId)
    }

    fun getOldBackupDetails(packageId: String): CloudAppBaseResponse<OldBackupDetailsData> {
        return BackupQueryFacade.getOldBackupDetails(packageId)
    }
}
