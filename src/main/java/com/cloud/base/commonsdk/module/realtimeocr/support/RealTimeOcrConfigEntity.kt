/*
 * Immutable remote config record whose single flag, false by default, decides real-time OCR
 * interception.
 */
package com.cloud.base.commonsdk.module.realtimeocr.support

import androidx.annotation.Keep
import com.heytap.nearx.tangramconfig.anotation.FieldIndex

@Keep
data class RealTimeOcrConfigEntity(
    @FieldIndex(index = 1)
    val isIntercept: Boolean = false
)
