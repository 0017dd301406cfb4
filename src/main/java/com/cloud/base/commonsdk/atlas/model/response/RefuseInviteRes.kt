/*
 * Response with a single nullable flag.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class RefuseInviteRes {
    var flag:Boolean? = null
}
