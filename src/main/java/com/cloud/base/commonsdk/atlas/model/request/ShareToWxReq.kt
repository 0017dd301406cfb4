/*
 * Request carrying only an atlas id, which starts as null.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class ShareToWxReq:AtlasReq() {
    var atlasId:String? = null
}
