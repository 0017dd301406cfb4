/*
 * Mutable cache record for a URI, its config id, MD5 and version.
 */
package com.heytap.webview.extension.cache

data class CacheBean(
        var uri: String = "",
        var configId: String = "",
        var uriMD5: String = "",
        var versionId: String = ""
)
