/*
 * Request carrying an atlas id and an inviter, the same fields as AcceptInviteReq.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class RefuseInviteReq:AtlasReq() {
    var atlasId:String? = null
    var inviter:String? = null
}
