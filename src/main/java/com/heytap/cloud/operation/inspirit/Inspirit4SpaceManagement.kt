/*
 * Holds the optional download entry text for space management, kept by @Keep.
 */
package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep

@Keep
class Inspirit4SpaceManagement(
    // 激励下载入口文案
    var jiLiXiaZaiRuKouText: InspiritStarData?
)
