/*
 * Request carrying an atlas id and an inviter, the same fields as the accept and refuse requests.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class ReportGalleryVersionReq : AtlasReq() {
    var atlasId: String? = null
    var inviter: String? = null
}
