/*
 * Response with three nullable string sets, fails, invalids and members, and a single nullable
 * self value.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class AddInviteeRes {
    var fails: Set<String>? = null
    var invalids: Set<String>? = null
    var members: Set<String>? = null
    var self: String? = null
}
