/*
 * Response with a single nullable flag, the same shape as RefuseInviteRes.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class ReportGalleryVersionRes {
    var flag: Boolean? = null
}
