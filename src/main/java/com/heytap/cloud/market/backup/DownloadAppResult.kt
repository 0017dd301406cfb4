/*
 * Holds a download outcome: a code, the package list and the failed apps, with defaults of 0 and
 * empty lists.
 */
package com.heytap.cloud.market.backup

class DownloadAppResult(
    val code: Int = 0,

    val pkgList: List<String> = arrayListOf(),

    val downloadFailedApps: List<DownloadFailedApp> = arrayListOf(),
) {
    override fun toString(): String =
        "DownloadAppResult(code=$code, pkgList=$pkgList, downloadFailedApps=$downloadFailedApps)"
}
