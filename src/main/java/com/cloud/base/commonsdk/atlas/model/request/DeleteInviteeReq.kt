/*
 * Request carrying an atlas id and a Set of user ids rather than phones, both nullable.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class DeleteInviteeReq:AtlasReq() {
    var atlasId:String? = null
    var userIds:Set<String>? = null
}
