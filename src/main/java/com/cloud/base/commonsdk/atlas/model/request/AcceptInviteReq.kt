/*
 * Request carrying an atlas id and an inviter, both null until set.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class AcceptInviteReq:AtlasReq() {
    var atlasId:String? = null
    var inviter:String? = null
}
