/*
 * Click event carrying a shared family space detail from the space-full response; its eventType is
 * always TYPE_FAMILY.
 */
package com.heytap.cloud.homepage.model

import com.cloud.base.commonsdk.protocol.storage.SpaceFullResponse

data class FamilyEvent(var shareSpaceDetail: SpaceFullResponse.ShareSpaceDetailVO) : ClickEventData() {
    override val eventType: Int
        get() = ClickEventData.TYPE_FAMILY
}
