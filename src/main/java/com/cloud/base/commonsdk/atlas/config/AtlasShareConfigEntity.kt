/*
 * Remote config record with one boolean, isSupport, mapped from field index 1 and false unless
 * set.
 */
package com.cloud.base.commonsdk.atlas.config

import androidx.annotation.Keep
import com.heytap.nearx.tangramconfig.anotation.FieldIndex

@Keep
class AtlasShareConfigEntity {

    @FieldIndex(index = 1)
    var isSupport = false

    override fun toString(): String {
        return "AtlasShareConfigEntity(isSupport=$isSupport)"
    }
}
