/*
 * One privilege entry: a token, an optional style code, an optional ability code, and an expire
 * value.
 */
package com.heytap.cloud.market.backup.net.response

import androidx.annotation.Keep

@Keep
data class SimplePrivilege(val dynamicToken: String, val detailStyle: Int?,val downloadAbility:Int?,val expire:Long)
