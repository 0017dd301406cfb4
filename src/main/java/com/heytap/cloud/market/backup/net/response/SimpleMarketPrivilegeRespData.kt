/*
 * Holds a download package and its privilege list; @Keep protects it from shrinking.
 */
package com.heytap.cloud.market.backup.net.response

import androidx.annotation.Keep

@Keep
data class SimpleMarketPrivilegeRespData(val downloadPkg: String, val simplePrivileges: List<SimplePrivilege>)
