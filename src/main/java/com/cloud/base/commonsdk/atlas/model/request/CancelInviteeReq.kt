/*
 * Same fields as AddInviteeReq: an atlas id plus a nullable Set of phones.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class CancelInviteeReq: AtlasReq() {
    var atlasId:String? = null
    var phones:Set<String>? = null
}
