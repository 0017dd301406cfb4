/*
 * Extends BaseResp with a StarData payload that, unlike other fields here, is non-null.
 */
package com.nearme.dalnetia.data.bean.response

import androidx.annotation.Keep
import com.heytap.cloud.base.BaseResp

@Keep
class InspiritResp(
        var data: StarData
) : BaseResp()
