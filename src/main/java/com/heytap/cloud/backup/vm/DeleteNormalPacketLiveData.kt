/*
 * Process-wide singleton LiveData that carries the server response for deleting device backup
 * data, shared by all observers.
 */
package com.heytap.cloud.backup.vm

import com.heytap.cloud.backuprestore.net.response.DeleteDevicesBackupData
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import com.heytap.cloud.netrequest.CloudAppBaseResponse

object DeleteNormalPacketLiveData : UnPeekLiveData<CloudAppBaseResponse<DeleteDevicesBackupData>>()
