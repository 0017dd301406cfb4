/*
 * Response pairing an atlas id with its list of InviteMsg entries; the list may be null.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class QueryInviteMsgRes {
    var atlasId:String? = null
    var inviteMsgs:List<InviteMsg>? = null
}
