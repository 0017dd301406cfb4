/*
 * Request body listing the space needed per module, plus the total required.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep
import java.util.HashMap

@Keep
data class CheckSpaceRequest (val moduleSpace: HashMap<String, Long>, val type: Int, val scene: String, val requireSpaceAmount: Long)
