/*
 * Selects cache or network for fetchSwitch; value goes into FetchSwitchReq.
 */
package com.heytap.cloud.switchguide.repository

import androidx.annotation.Keep

@Keep
enum class SwitchRequestType(val value: Int) {
    USE_CACHE(0),
    FORCE_NETWORK(1),
}
