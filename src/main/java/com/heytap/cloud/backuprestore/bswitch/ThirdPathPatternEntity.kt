/*
 * Pattern form of ThirdPathEntity: the same root path strings, with the white and black filters
 * held as compiled Patterns.
 */
package com.heytap.cloud.backuprestore.bswitch

import androidx.annotation.Keep
import java.util.regex.Pattern

@Keep
data class ThirdPathPatternEntity(
    var rootPaths: MutableList<String>,
    var whiteFilterList: MutableList<Pattern>,
    var blackFilterList: MutableList<Pattern>,
)
