/*
 * Response holding a single nullable string field named schr.
 */
package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

@Keep
class CPshInitRes {
    var schr:String? = null
}
