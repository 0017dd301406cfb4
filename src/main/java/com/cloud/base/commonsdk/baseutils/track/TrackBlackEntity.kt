/*
 * Remote config record for the tracking blacklist; FieldIndex numbers bind its five fields to
 * positions, and @Keep preserves the class for reflective mapping.
 */
package com.cloud.base.commonsdk.baseutils.track

import androidx.annotation.Keep
import com.heytap.nearx.tangramconfig.anotation.FieldIndex

@Keep
class TrackBlackEntity {

    /**
     * TrackConfigManager stores this string unchanged in preferences.
     */
    @FieldIndex(index = 1)
    var blackModule: String? = null

    @FieldIndex(index = 2)
    var reportTrack: Boolean = false

    @FieldIndex(index = 3)
    var SuccessEndTime: Int = 0

    @FieldIndex(index = 4)
    var failEndTime: Int = 0

    @FieldIndex(index = 5)
    var expReport: Boolean = false
}
