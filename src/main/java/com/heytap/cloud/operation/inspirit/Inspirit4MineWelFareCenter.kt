/*
 * Holds the optional entry text for the welfare center, kept by @Keep.
 */
package com.heytap.cloud.operation.inspirit

import androidx.annotation.Keep

@Keep
class Inspirit4MineWelFareCenter(
    // 客户端福利中心入口文案
    var keHuDuanFuLiZhongXinRuKouText: InspiritStarData?
)
