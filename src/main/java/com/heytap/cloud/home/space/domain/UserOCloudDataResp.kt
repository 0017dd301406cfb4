/*
 * Holds the user's cloud-data response. Every field is nullable with a null default, and @Keep
 * preserves the class through code shrinking.
 */
package com.heytap.cloud.home.space.domain

import com.heytap.cloud.clouddata.domain.UserModuleDetail
import com.heytap.cloud.clouddata.domain.ArchiveInfoVO

import androidx.annotation.Keep

@Keep
data class UserOCloudDataResp (
    val moduleCount:Long? = null,
    val moduleDataList:List<UserModuleDetail>? = null,
    val archiveInfo: ArchiveInfoVO? = null,
    val allHide: Boolean? = null,
)
