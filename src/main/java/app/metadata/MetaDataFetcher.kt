/*
 * Contract for loading a module's restore metadata, either as summary counts or with the full
 * entry list. It also covers cancelling a fetch and listing the entries stored with a given
 * failure code.
 */
package app.metadata

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean

interface MetaDataFetcher {

    fun fetch(module: String, pkgId: String, moduleType: Int, paged: Boolean = true): MetaDataFetchResult

    fun queryFailMetaList(
        moduleType: Int,
        module: String,
        pkgId: String,
        failCode: Int
    ): List<FileMetaBean>

    fun cancel()

    fun fetchAll(module: String, pkgId: String, moduleType: Int): MetaDataWithoutDbResult
}
