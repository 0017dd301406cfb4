/*
 * Click event carrying whether a section is expanded; its eventType is always TYPE_OTHER_EXPAND.
 */
package com.heytap.cloud.homepage.model

data class ExpandEvent(
    var isExpand: Boolean,
) : ClickEventData() {
    override val eventType: Int
        get() = ClickEventData.TYPE_OTHER_EXPAND
}
