/*
 * Summarizes one user module: unfinished flag, counts, quota, loosely typed data list, page URL
 * and alias.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.Keep

@Keep
data class UserModuleDetail(
    val module: String = "",
    val unfinished: Boolean = false,
    val count: Long? = null,
    val quota: Long? = null,
    val dataCount: Long? = null,
    val data: List<Any?>? = null,
    val url: PageUrlVO? = null,
    val alias: String? = null
)
