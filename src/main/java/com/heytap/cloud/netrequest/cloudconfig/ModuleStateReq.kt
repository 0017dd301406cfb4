/*
 * Request body carrying two app version codes for the module-state query.
 */
package com.heytap.cloud.netrequest.cloudconfig

import androidx.annotation.Keep

@Keep
data class ModuleStateReq(val albumVersion: Int, val recordVersion: Int)
