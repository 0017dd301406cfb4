/*
 * Network event carrying an Int status; getEventType returns the stored type.
 */
package com.heytap.cloud.model

data class IntRespEvent(
    var type: Int,
    var status: Int
) : NetEventData() {
    override fun getEventType() = type
}
