/*
 * Network event carrying a String payload; getEventType returns the stored type.
 */
package com.heytap.cloud.model

data class StringRespEvent(
    var type: Int,
    var data: String
) : NetEventData() {
    override fun getEventType() = type
}
