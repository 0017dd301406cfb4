/*
 * Request carrying an atlas id and a Set of phones, so repeated phones collapse to one entry.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class AddInviteeReq : AtlasReq() {
    var atlasId: String? = null
    var phones: Set<String>? = null
}
