/*
 * Holds third-party data rules with filters compiled to regex Patterns. Its first three fields are
 * the Pattern form of BackupRestoreThirdDataRule's fields, and every field is mutable and
 * nullable.
 */
package com.heytap.cloud.backuprestore.bswitch

import androidx.annotation.Keep
import java.util.regex.Pattern

@Keep
data class BackupRestoreThirdDataPatternRule(
    var innerEntity: ThirdPathPatternEntity?,
    var extEntity: ThirdPathPatternEntity?,
    var maliciousFileFilterList: MutableList<Pattern>?,
    var firstStageFilterRule: Pattern?,
    var bigFileList: MutableList<Pattern>?,
    var checkContentList: MutableList<Pattern>?,
)
