/*
 * Remote config record for the tracking whitelist, with a module string at index 1 and a flag at
 * index 2.
 */
package com.cloud.base.commonsdk.baseutils.track

import androidx.annotation.Keep
import com.heytap.nearx.tangramconfig.anotation.FieldIndex

@Keep
class TrackWhiteEntity {

    @FieldIndex(index = 1)
    var whiteModule: String? = null

    @FieldIndex(index = 2)
    var reportTrack: Boolean = false
}
