/*
 * Network event carrying a success flag; getEventType returns the stored type.
 */
package com.heytap.cloud.model

data class BooleanRespEvent(
    var type: Int,
    var isSuccess: Boolean
) : NetEventData() {
    override fun getEventType() = type
}
