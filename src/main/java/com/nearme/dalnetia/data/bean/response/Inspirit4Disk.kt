/*
 * Wraps one nullable title-and-action pair as the whole response body.
 */
package com.nearme.dalnetia.data.bean.response

import androidx.annotation.Keep

@Keep
class Inspirit4Disk(
        var yunFuWuShouYeKongJianBuZuText: InspiritStarDatas?
)
