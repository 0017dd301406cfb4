/*
 * Carries one nullable InspiritStarData value; @Keep keeps the class and field through shrinking.
 */
package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep

@Keep
class Inspirit4HomePage(
    var yunFuWuShouYeKongJianBuZuText: InspiritStarData?
)
