/*
 * Sealed base carrying the condition name, which subclasses pass from ConditionName.
 */
package com.heytap.cloud.server.config.module.backup.bean.category

import androidx.annotation.Keep

@Keep
sealed class FastStableEfficient(open val conditionName: String = "")
