/*
 * Share data response: an id, title and description, a cover held both as a string and as raw
 * bytes, two path strings and miniType.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class ShareToWxRes {
    var id: String? = null
    var title: String? = null
    var desc: String? = null
    var cover: String? = null
    var coverByte: ByteArray? = null
    var sparePath: String? = null
    var path: String? = null
    /**
     * Non-null, so it defaults to 0 when no value is set.
     */
    var miniType: Int = 0
}
