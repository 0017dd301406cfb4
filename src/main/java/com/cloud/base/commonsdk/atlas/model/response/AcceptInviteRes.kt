/*
 * Response with one nullable flag, so absent, true and false stay distinct.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class AcceptInviteRes {
    var flag:Boolean? = null
}
