/*
 * Request whose only field is a nullable atlas id.
 */
package com.cloud.base.commonsdk.atlas.model.request

import androidx.annotation.Keep

@Keep
class QueryMemberReq:AtlasReq() {
    var atlasId:String? = null
}
