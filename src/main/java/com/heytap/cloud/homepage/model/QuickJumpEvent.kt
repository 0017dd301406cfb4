/*
 * Carries the target URL of a quick-jump click as event type 6.
 */
package com.heytap.cloud.homepage.model

data class QuickJumpEvent(
    var url: String
) : ClickEventData() {

    override val eventType: Int
        get() = 6
}
