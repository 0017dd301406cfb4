/*
 * Request type with no fields; Keep stops code shrinking from removing it.
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

@Keep
class FullPacketList {
}
