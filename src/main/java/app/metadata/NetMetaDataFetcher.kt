/*
 * Loads a module's restore metadata from the server through BackupApiFacade and converts each
 * returned file record into a FileMetaBean according to the module type. fetch either makes one
 * request for the module (fetchSingle) or runs a paged loop that follows the transparent cursor
 * while the server reports more pages (fetchPaged). fetchAll runs the same loop but keeps every
 * converted entry in memory. Every response passes through checkResponse and resolveCode, which
 * map transport failures, missing data and server error codes to BackupRestoreCode values that
 * stop the fetch early. The shared cancelled flag, set by cancel, ends the paged loops between
 * requests and turns their result into a cancel code.
 */
package app.metadata

import android.text.TextUtils
import backup.api.BackupApiFacade
import com.cloud.base.commonsdk.backup.data.bean.FullFileRecoveryVO
import com.cloud.base.commonsdk.backup.data.bean.RecoverBackupData
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreDevTrack
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.CloudAppBaseResponse

class NetMetaDataFetcher : MetaDataFetcher {
    private val TAG = "NetMetaDataImpl"
    /**
     * Set only by cancel and never cleared, so once it is set, every later fetchPaged or fetchAll
     * call on this instance skips its loop and reports returnByCancel with zero counts;
     * fetchSingle does not read it.
     */
    private var cancelled = false

    /**
     * Pages through the module's metadata and sums the entry count, item count and size across
     * pages. The repository validates each page's entries before the next request is made. The
     * first failing response or validation returns zero counts with that failure code.
     */
    private fun fetchPaged(module: String, pkgId: String, moduleType: Int): MetaDataFetchResult {
        // Null for the first request; after that, it holds the cursor the server returned along
        // with hasMore.
        var transparent: String? = null
        var hasMore = true
        var moduleMetaCount = 0
        var moduleItemCount = 0
        var moduleSize = 0L
        // Cancellation is checked only between requests, so a request already in flight completes
        // and its page is still converted and validated.
        while (hasMore && !cancelled) {
            val response = BackupApiFacade
                .recoverBackup(pkgId, module, transparent)
            val code = checkResponse(response)
            // Any non-success code aborts the whole module and throws away the counts already
            // summed from earlier pages.
            if (code != BackupRestoreCode.CREATOR.success()) {
                return MetaDataFetchResult(
                    errorCode = code,
                    module = module,
                    moduleMetaCount = 0,
                    moduleItemCount = 0,
                    moduleSize = 0
                )
            }

            hasMore = response.data.isHasMore
            // The cursor is updated only when more pages follow; on the last page the old value
            // stays, but the loop ends without using it.
            if (hasMore) {
                transparent = response.data.transparent
            }

            // A new list is made for each page, so the repository validates each page's entries on
            // their own, not the accumulated set.
            var metas = ArrayList<FileMetaBean>()
            val fullFileList = response.data.fullFileList
            // An empty or absent page skips conversion and validation; continue returns to the
            // while check, which stops once hasMore is false.
            if (fullFileList == null || fullFileList.isEmpty()) {
                continue
            }
            for (data in fullFileList) {
                BackupRestoreLog.i(TAG, "data: $data transparent: $transparent")
                val meta = toMetaBean(moduleType, pkgId, data)
                // Records whose module type has no converter yield null and are left out of every
                // count.
                if (meta != null) {
                    // These counts come from the raw server record, not from the converted bean as
                    // in fetchSingle. Example: two records with itemCount 3 and 5 and fileSize 100
                    // and 200 give metaCount 2, itemCount 8 and size 300.
                    moduleMetaCount++
                    moduleItemCount += data.itemCount
                    moduleSize += data.fileSize
                    metas.add(meta)
                }
            }

            // Null when RepositoryProvider has no repository for the module type; the page is then
            // counted without validation.
            val fileRepository = RepositoryProvider.getRepository(moduleType, module)
            if (fileRepository != null) {
                val validate = fileRepository.validate(metas)
                if (validate != BackupRestoreCode.CREATOR.success()) {
                    return MetaDataFetchResult(
                        errorCode = validate,
                        module = module,
                        moduleMetaCount = 0,
                        moduleItemCount = 0,
                        moduleSize = 0
                    )
                }
            }
        }
        // Reached when hasMore turns false or cancel is seen. On cancel, the totals summed so far
        // are still reported together with the cancel code.
        return MetaDataFetchResult(
            errorCode = if (cancelled) BackupRestoreCode.CREATOR.returnByCancel() else BackupRestoreCode.CREATOR.success(),
            module = module,
            moduleMetaCount = moduleMetaCount,
            moduleItemCount = moduleItemCount,
            moduleSize = moduleSize
        )
    }

    /**
     * Resolves the response to a code and, for anything other than success, records a dev-track
     * event with the whole response text before returning the code unchanged.
     */
    private fun checkResponse(response: CloudAppBaseResponse<RecoverBackupData>): BackupRestoreCode {
        val code = resolveCode(response)
        if (code != BackupRestoreCode.CREATOR.success()) {
            BackupRestoreDevTrack.trackLog(
                TAG,
                BackupRestoreDevTrack.Type.RESTORE_META_DATA_SERVER_ERROR,
                code,
                "check rsp: $response"
            )
        }
        return code
    }

    /**
     * Checks in order: a failed response becomes fetchMetaError with the server code and message
     * attached as a BR_SERVER sub-error, then missing data is checked, then a non-zero body
     * errCode; success is returned only when all three checks pass.
     */
    private fun resolveCode(response: CloudAppBaseResponse<RecoverBackupData>): BackupRestoreCode {
        var code = BackupRestoreCode.CREATOR.success()
        if (!response.isSucceed) {
            val copyWithSubError = BackupRestoreCode.CREATOR.copyWithSubError(
                BackupRestoreCode.CREATOR.fetchMetaError(), BackupRestoreCode.SubError(
                    response.code, response.errmsg
                    , BackupRestoreCode.SubErrorTypeBizType.BR_SERVER.bizType
                )
            )
            return copyWithSubError
        } else {
            // Callers dereference response.data once success is returned, so this null check must
            // stay ahead of the success result.
            if (response.data == null) {
                code = BackupRestoreCode.CREATOR.metaRspDataIsNullPause()
                return code
            }
            val errCode = response.data.errCode
            if (errCode != 0) {
                BackupRestoreLog.e(
                    TAG,
                    "batchFetchMetaData error, errorCode: " + errCode + ", errorMsg: " + response.data.errMsg
                )
                // 8103 is the server code reported when the backup package is gone
                if (errCode == 8103) {
                    code = BackupRestoreCode.CREATOR.restoreFailBecausePkgDeleted()
                } else {
                    // Every non-zero errCode other than the package-deleted one becomes the
                    // generic metaFailRspError, so the server's errCode and errMsg survive only in
                    // the log above.
                    code = BackupRestoreCode.CREATOR.metaFailRspError()
                }
                return code

            }
        }
        return code
    }

    /**
     * Requests the module in one recoverBackupModules call with a single-item list, with no paging
     * and no cancel check. The records are then converted, summed and validated like a single page
     * of fetchPaged.
     */
    private fun fetchSingle(module: String, pkgId: String, moduleType: Int): MetaDataFetchResult {
        val response = BackupApiFacade
            .recoverBackupModules(pkgId, listOf(module))
        val code = checkResponse(response)
        if (code != BackupRestoreCode.CREATOR.success()) {
            return MetaDataFetchResult(
                errorCode = code,
                module = module,
                moduleMetaCount = 0,
                moduleItemCount = 0,
                moduleSize = 0
            )
        }
        var moduleMetaCount = 0
        var moduleItemCount = 0
        var moduleSize = 0L

        val fullFileList = response.data.fullFileList
        // An empty or absent list counts as success with zero totals, and the repository is not
        // consulted.
        if (fullFileList == null || fullFileList.isEmpty()) {
            return MetaDataFetchResult(
                errorCode = BackupRestoreCode.CREATOR.success(),
                module = module,
                moduleMetaCount = 0,
                moduleItemCount = 0,
                moduleSize = 0
            )
        }

        var metaBeans = ArrayList<FileMetaBean>()
        for (data in fullFileList) {
            val meta = toMetaBean(moduleType, pkgId, data)
            if (meta != null) {
                metaBeans.add(meta)
                // Here the item count and size are read from the converted bean, so they depend on
                // what the to*Bean conversion copies over.
                moduleItemCount += meta.itemCount
                moduleMetaCount++
                moduleSize += meta.fileSize
            }
        }

        val fileRepository = RepositoryProvider.getRepository(moduleType, module)
        if (fileRepository != null) {
            val validate = fileRepository.validate(metaBeans)
            // A validation failure replaces the sums with zeros and returns the repository's code.
            if (validate != BackupRestoreCode.CREATOR.success()) {
                return MetaDataFetchResult(
                    errorCode = validate,
                    module = module,
                    moduleMetaCount = 0,
                    moduleItemCount = 0,
                    moduleSize = 0
                )
            }
        }

        return MetaDataFetchResult(
            errorCode = BackupRestoreCode.CREATOR.success(),
            module = module,
            moduleMetaCount = moduleMetaCount,
            moduleItemCount = moduleItemCount,
            moduleSize = moduleSize
        )
    }

    /**
     * Serializes the raw record and reports it as an empty-fileId event. A null JSON skips the
     * report, and any exception is only logged at debug level, so conversion goes on.
     */
    private fun trackEmptyFileId(data: FullFileRecoveryVO) {
        try {
            val json = GsonUtil.toJson2(data)
            if (null == json) return
            BackupRestoreDevTrack.trackLog(
                TAG,
                BackupRestoreDevTrack.Type.META_FILE_ID_EMPTY,
                BackupRestoreCode.CREATOR.fetchMetaDataFileIdEmpty(),
                json
            )
        } catch (e: Exception) {
            BackupRestoreLog.d(TAG, "trackFileID error:" + e.message)
        }
    }

    /**
     * Picks the converter by module type: SYSTEM gives a system-app bean, MEDIA a file bean, and
     * THIRD_DATA and THIRD_APK both a third-app bean. Any other type is logged and yields null,
     * which callers skip.
     */
    private fun toMetaBean(moduleType: Int, pkgId: String, data: FullFileRecoveryVO): FileMetaBean? {
        // An empty fileId is only logged and tracked; the record is still converted and counted.
        if (TextUtils.isEmpty(data.fileId)) {
            BackupRestoreLog.e(TAG, "transData fileId is empty, module type $moduleType $data")
            trackEmptyFileId(data)
        }
        if (moduleType == BackupRestoreType.SYSTEM.type) {
            return data.toSystemAppBean(pkgId)
        } else if (moduleType == BackupRestoreType.MEDIA.type) {
            return data.toFileMetaBean(pkgId)
        } else if (moduleType == BackupRestoreType.THIRD_DATA.type
            || moduleType == BackupRestoreType.THIRD_APK.type
        ) {
            return data.toThirdAppMetaBean(pkgId)
        } else {
            BackupRestoreLog.e(TAG, "module type $moduleType can not find ...")
        }
        return null
    }

    /**
     * Delegates to the module's repository; a missing repository or a null result both become an
     * empty list, so the return value is never null.
     */
    override fun queryFailMetaList(
        moduleType: Int,
        module: String,
        pkgId: String,
        failCode: Int
    ): List<FileMetaBean> {
        val fileRepository = RepositoryProvider.getRepository(moduleType, module);
        var failMetaList = fileRepository?.queryFailMetaList(module, pkgId, failCode)
        if (failMetaList == null) {
            failMetaList = ArrayList<FileMetaBean>()
        }
        return failMetaList
    }

    /**
     * Runs the same paged loop as fetchPaged but never calls the repository, so nothing is
     * validated. Instead it gathers every converted entry from all pages into the result.
     */
    override fun fetchAll(module: String, pkgId: String, moduleType: Int): MetaDataWithoutDbResult {
        var transparent: String? = null
        var hasMore = true
        var moduleMetaCount = 0
        var moduleItemCount = 0
        var moduleSize = 0L
        // Spans all pages, unlike fetchPaged's per-page list; if a later page fails, the list is
        // discarded and an empty list is returned.
        var metaBeans = ArrayList<FileMetaBean>()
        while (hasMore && !cancelled) {
            val response = BackupApiFacade
                .recoverBackup(pkgId, module, transparent)
            val code = checkResponse(response)
            if (code != BackupRestoreCode.CREATOR.success()) {
                return MetaDataWithoutDbResult(
                    errorCode = code,
                    module = module,
                    moduleMetaCount = 0,
                    moduleItemCount = 0,
                    moduleSize = 0,
                    metaList = emptyList<FileMetaBean>()
                )
            }

            hasMore = response.data.isHasMore
            if (hasMore) {
                transparent = response.data.transparent
            }
            val fullFileList = response.data.fullFileList
            if (fullFileList == null || fullFileList.isEmpty()) {
                continue
            }
            for (data in fullFileList) {
                val meta = toMetaBean(moduleType, pkgId, data)
                if (meta != null) {
                    moduleMetaCount++
                    moduleItemCount += data.itemCount
                    moduleSize += data.fileSize
                    metaBeans.add(meta)
                }
            }
        }
        // On cancel, the entries gathered before the loop stopped are returned together with
        // returnByCancel.
        return MetaDataWithoutDbResult(
            errorCode = if (cancelled) BackupRestoreCode.CREATOR.returnByCancel() else BackupRestoreCode.CREATOR.success(),
            module = module,
            moduleMetaCount = moduleMetaCount,
            moduleItemCount = moduleItemCount,
            moduleSize = moduleSize,
            metaList = metaBeans
        )
    }

    override fun cancel() {
        cancelled = true
    }

    /**
     * With paged true, the interface default, it follows the server cursor across pages; with
     * false, it makes the single modules request.
     */
    override fun fetch(
        module: String,
        pkgId: String,
        moduleType: Int,
        paged: Boolean
    ): MetaDataFetchResult {
        return if (!paged) {
            fetchSingle(module, pkgId, moduleType)
        } else {
            fetchPaged(module, pkgId, moduleType)
        }
    }

}
