/*
 * Carries an atlas id with its member list; the list stays null unless set.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class QueryMemberRes {
    var atlasId: String? = null
    var members: List<Member>? = null
}
