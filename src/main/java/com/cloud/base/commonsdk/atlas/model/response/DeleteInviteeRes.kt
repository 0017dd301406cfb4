/*
 * Response whose only field is a nullable set of fails.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class DeleteInviteeRes {
    var fails:Set<String>? = null
}
