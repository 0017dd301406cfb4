package com.cloud.base.commonsdk.atlas.model.response

import androidx.annotation.Keep

/** isFlag is the server's confirmation that the change (rename, quit) took place. */
@Keep
class ChangeAtlasAttributeRes {
    var isFlag: Boolean = false
    var atlasId: String? = null
}
