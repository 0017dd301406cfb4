/*
 * Couples cloud disk API calls with local database updates and builds download transfer records.
 * Delete, move, new-folder and rename send a request through DalneTiaHttpProxy and change
 * DalneTiaListDataDbManager only after a successful reply, so local folder lists and counts follow
 * the server. Page loading, cancelling and DB refreshes go to two lazily built PageDataLoader
 * instances, one for folders and one for categories, which share one netService. Adding a download
 * pages through child directories, then their files, and turns every entry whose local path stays
 * under the download folder into a DalneTiaTransfer for TransferTypeDispatcher. The public methods
 * are @WorkerThread because they wait on network replies.
 */
package com.heytap.cloud.disk.model

import android.net.Uri
import androidx.annotation.WorkerThread
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.db.DalneTiaListDataDbManager
import com.heytap.cloud.disk.model.net.bean.DeleteFileRequestParams
import com.heytap.cloud.disk.model.net.bean.DeleteOrRecoveryFileResponseData
import com.heytap.cloud.disk.model.net.bean.DirInfoRequestParams
import com.heytap.cloud.disk.model.net.bean.FileTreeRequestParams
import com.heytap.cloud.disk.model.net.bean.KidDirListInfo
import com.heytap.cloud.disk.model.net.bean.KidFileListInfo
import com.heytap.cloud.disk.model.net.bean.MoveFileRequestParams
import com.heytap.cloud.disk.model.net.bean.MoveFileResponseData
import com.heytap.cloud.disk.model.net.bean.NewFolderRequestParams
import com.heytap.cloud.disk.model.net.bean.NewFolderResponseData
import com.heytap.cloud.disk.model.net.bean.RenameFileRequestParams
import com.heytap.cloud.disk.model.net.bean.RenameFolderRequestParams
import com.heytap.cloud.disk.model.net.bean.RenameResponseData
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.disk.transfer.action.ResultCallback
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import utils.CloudLog
import app.netrequest.RequestExecutor
import disk.network.DalneTiaApi
import disk.network.DalneTiaHttpProxy
import cloud.belrafen.source.CategorySourceOperator
import cloud.belrafen.source.FolderSourceOperator
import cloud.belrafen.source.PageDataLoader
import app.cloud.transfer.DbResult
import java.io.File
import java.io.IOException

class DalneTiaListDataRepository {

    companion object {
        private const val TAG = "ListDataRepository"
    }

    /**
     * One API service instance serves every direct request here and is also handed to both page
     * loaders.
     */
    private val netService = RequestExecutor.createDefaultService(DalneTiaApi::class.java)

    /**
     * Built on first use by any drive page call (load, cancel or DB update), so a repository used
     * only for actions never creates it.
     */
    private val drivePageDataLoader by lazy {
        PageDataLoader(FolderSourceOperator(netService))
    }

    private val categoryPageDataLoader by lazy {
        PageDataLoader(CategorySourceOperator(netService))
    }

    /**
     * Rejects any local path that resolves outside basePath, after canonicalPath has removed ".."
     * segments and links. Example: base "/dl" with "/dl/../x.txt" resolves to "/x.txt" and fails.
     * The length check excludes the base folder itself, and an IOException while resolving counts
     * as outside.
     */
    private fun isInsideBase(basePath: String, localPath: String): Boolean {
        return try {
            val base = File(basePath + File.separator).canonicalPath
            // canonicalPath drops a trailing separator, so it is added back; otherwise "/dl" would
            // also match a sibling like "/dlx/a.txt".
            val prefix = if (base.endsWith(File.separator)) base else base + File.separator
            val target = File(localPath).canonicalPath
            target.length > prefix.length && target.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Makes one download transfer per file in a listed directory page and skips entries whose
     * names would escape basePath. dirPath is the mapped relative path and starts with a
     * separator. Example: basePath "/dl", dirPath "/Photos", name "a.jpg" gives
     * "/dl/Photos/a.jpg". A null files list gives an empty result.
     */
    private fun createFileTransfers(fileInfo: KidFileListInfo, dirPath: String, basePath: String): List<DalneTiaTransfer> {
        val transfers = ArrayList<DalneTiaTransfer>(fileInfo.files?.size ?: 0)
        val currentRoot = fileInfo.currentRoot
        fileInfo.files?.forEach {
            val localPath = basePath + dirPath + File.separator + it.name
            if (!isInsideBase(basePath, localPath)) {
                CloudLog.warn(TAG, "createFileTransfers skip path outside download folder")
                return@forEach
            }
            val transfer = DalneTiaTransfer()
            transfer.speedStr = "0KB/s"
            transfer.transferStatus = 0
            transfer.transferType = TransferType.TYPE_DOWNLOAD.value
            transfer.size = it.size
            transfer.title = it.name
            transfer.md5 = it.fileMD5
            transfer.fileId = it.fileId
            transfer.fileType = it.fileType
            // pageId records the directory the file was listed from, not the file itself.
            transfer.pageId = currentRoot
            transfer.localPath = localPath
            transfer.uri = Uri.EMPTY.toString()
            // createTime is wall-clock time in millis, and updateTime starts equal to it.
            transfer.createTime = System.currentTimeMillis()
            transfer.updateTime = transfer.createTime
            // The id is computed from fileId, md5 and localPath, so it must be set after those
            // three fields.
            transfer.id = DalneTiaUtils.createTransferId(transfer.fileId, transfer.md5, transfer.localPath)
            transfers.add(transfer)
        }
        return transfers
    }

    /**
     * Transfer for a plain file selected directly, placed straight under basePath. Callers run
     * isInsideBase on that path first. Unlike createFileTransfers it also sets fid, and it takes
     * pageId from the item's folderId.
     */
    private fun createFolderTransfer(listData: DalneTiaFolderListData, basePath: String): DalneTiaTransfer {
        val transfer = DalneTiaTransfer()
        transfer.speedStr = "0KB/s"
        transfer.fid = listData.globalId
        transfer.pageId = listData.folderId
        transfer.title = listData.fileName
        transfer.size = listData.size
        transfer.fileType = listData.fileType
        transfer.md5 = listData.md5
        transfer.fileId = listData.fileId
        transfer.transferType = TransferType.TYPE_DOWNLOAD.value
        transfer.transferStatus = 0
        transfer.localPath = basePath + File.separator + listData.fileName
        transfer.createTime = System.currentTimeMillis()
        transfer.updateTime = transfer.createTime
        transfer.id = DalneTiaUtils.createTransferId(transfer.fileId, transfer.md5, transfer.localPath)
        return transfer
    }

    /**
     * Pages through the child directories of every requested dir. Each round sends all pending
     * dirs. Each reply entry with nextOffset > 0 is queued again from that offset, and the loop
     * ends when no entry reports more. Example: request A and B, reply A offset 50 and B offset 0,
     * so the next round asks only for A from 50. requestDirList is cleared and refilled, so
     * callers pass a copy.
     */
    private fun requestAllKidDirs(
        requestDirList: ArrayList<DirInfoRequestParams>
    ): CloudAppBaseResponse<List<KidDirListInfo>> {
        val dirInfoList = ArrayList<KidDirListInfo>()
        while (requestDirList.isNotEmpty()) {
            val call = netService.listDownloadDirs(FileTreeRequestParams(requestDirList))
            val rsp = DalneTiaHttpProxy.executeCall(call)
            CloudLog.warn(TAG, "getAllKidDir requestDirList:$requestDirList, rsp:$rsp")
            val dirListRsp = rsp?.body()
            if (rsp?.isSuccessful == true && dirListRsp != null && dirListRsp.isSucceed) {
                dirInfoList.addAll(dirListRsp.data.orEmpty())
                requestDirList.clear()
                dirListRsp.data?.forEach { dirList ->
                    if (dirList.nextOffset > 0) {
                        requestDirList.add(DirInfoRequestParams(dirList.currentRoot, dirList.nextOffset))
                    }
                }
            } else {
                // Any failed round discards pages already gathered and returns the server body if
                // there is one, else a generic unknown-error response.
                return dirListRsp ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
            }
        }
        // The success response is built locally and holds all pages joined in request order.
        return CloudAppBaseResponse<List<KidDirListInfo>>().apply {
            code = 200
            data = dirInfoList
        }
    }

    /**
     * Same paging loop as requestAllKidDirs, but collects file listings, one KidFileListInfo per
     * directory page.
     */
    private fun requestAllKidFiles(
        requestDirList: ArrayList<DirInfoRequestParams>
    ): CloudAppBaseResponse<List<KidFileListInfo>> {
        val fileInfoList = ArrayList<KidFileListInfo>()
        while (requestDirList.isNotEmpty()) {
            val call = netService.listDownloadFiles(FileTreeRequestParams(requestDirList))
            val rsp = DalneTiaHttpProxy.executeCall(call)
            CloudLog.warn(TAG, "getAllKidFile requestDirList:$requestDirList, rsp:$rsp")
            val fileListRsp = rsp?.body()
            if (rsp?.isSuccessful == true && fileListRsp != null && fileListRsp.isSucceed) {
                fileInfoList.addAll(fileListRsp.data.orEmpty())
                requestDirList.clear()
                fileListRsp.data?.forEach { list ->
                    if (list.nextOffset > 0) {
                        requestDirList.add(DirInfoRequestParams(list.currentRoot, list.nextOffset))
                    }
                }
            } else {
                return fileListRsp ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
            }
        }
        return CloudAppBaseResponse<List<KidFileListInfo>>().apply {
            code = 200
            data = fileInfoList
        }
    }

    /**
     * Splits the selection into plain files, which become transfers at once, and directories. Each
     * directory is then expanded to its children and their files. downloadFidDirPathInfo maps each
     * directory globalId to its path relative to the download folder: selected dirs get "/name",
     * and children get the path the server reports.
     */
    private fun handleAddDownloadTask(items: List<DalneTiaFolderListData>, path: String,
                                      callback: ResultCallback<DbResult>) {
        CloudLog.warn(TAG, "handleAddDownloadTask items:$items")
        val downloadList = ArrayList<DalneTiaTransfer>()
        val requestDirList = ArrayList<DirInfoRequestParams>()
        val downloadFidDirPathInfo = HashMap<String, String>()
        items.forEach { item ->
            if (item.isDir) {
                downloadFidDirPathInfo[item.globalId] = File.separator + item.fileName
                requestDirList.add(DirInfoRequestParams(item.globalId))
            } else if (isInsideBase(path, path + File.separator + item.fileName)) {
                downloadList.add(createFolderTransfer(item, path))
            } else {
                CloudLog.warn(TAG, "handleAddDownloadTask skip path outside download folder")
            }
        }
        CloudLog.warn(TAG, "handleAddDownloadTask requestDirList:$requestDirList")
        if (requestDirList.isNotEmpty()) {
            // A copy is passed because the callee empties its list. requestDirList keeps the
            // selected dirs, and the children are appended to it so the file request covers both.
            val kidDirListRsp = requestAllKidDirs(ArrayList(requestDirList))
            CloudLog.warn(TAG, "handleAddDownloadTask kidDirListRsp:$kidDirListRsp")
            if (!kidDirListRsp.isSucceed) {
                // On failure no transfers are added at all, including plain files already
                // collected, and the callback gets the server message or an empty string.
                callback.onResult(DbResult(-4, kidDirListRsp.errmsg ?: ""))
                return
            }
            val dirList = kidDirListRsp.data
            dirList.forEach { dir ->
                dir.children?.forEach { child ->
                    downloadFidDirPathInfo[child.globalId] = child.path
                    requestDirList.add(DirInfoRequestParams(child.globalId))
                }
            }
            // 获取所有文件
            val kidFileListRsp = requestAllKidFiles(ArrayList(requestDirList))
            CloudLog.warn(TAG, "handleAddDownloadTask kidFileListRsp:$kidFileListRsp")
            if (!kidFileListRsp.isSucceed) {
                callback.onResult(DbResult(-4, kidFileListRsp.errmsg ?: ""))
                return
            }

            val fileList = kidFileListRsp.data
            fileList.forEach { fileInfo ->
                downloadFidDirPathInfo[fileInfo.currentRoot]?.let {
                    val transfers = createFileTransfers(fileInfo, it, path)
                    downloadList.addAll(transfers)
                }
            }
        }
        // Also reached when every selected item was skipped as outside the folder or the
        // directories held no files.
        if (downloadList.isEmpty()) {
            CloudLog.warn(TAG, "handleAddDownloadTask downloadList is Empty")
            callback.onResult(DbResult(-3, "empty dirs"))
            return
        }
        // From here the dispatcher is responsible for invoking the callback.
        TransferTypeDispatcher.addTransfers(TransferType.TYPE_DOWNLOAD, downloadList, callback)
    }

    /**
     * Local directory row for a just-created folder. It uses the requested name and the server's
     * ids and times, with fixed values for the other constructor positions.
     */
    private fun createNewFolderData(newFolderData: NewFolderResponseData,
                                    name: String) = DalneTiaFolderListData(newFolderData.globalId,
            newFolderData.parentId, name, 0, 0, 2, newFolderData.createTime,
            newFolderData.updateTime, 0, "", "", isDir = true, "")

    /**
     * Returns null when the call produced no response, and the body otherwise.
     */
    private fun requestRenameFile(globalId: String, parentId: String, newName: String): CloudAppBaseResponse<RenameResponseData>? {
        val call = netService.renameFile(RenameFileRequestParams(globalId, newName, parentId))
        val rsp = DalneTiaHttpProxy.executeCall(call)
        return rsp?.body()
    }

    private fun requestRenameFolder(globalId: String, parentId: String, newName: String): CloudAppBaseResponse<RenameResponseData>? {
        val call = netService.renameFolder(RenameFolderRequestParams(globalId, newName, parentId))
        val rsp = DalneTiaHttpProxy.executeCall(call)
        return rsp?.body()
    }

    /**
     * Only when the reply's data.success is true, each deleted item is removed locally. A
     * directory first has its folder list contents cleared, then its own row is removed by fid.
     * The folder's count is lowered by the sum of rows deleteFileDataByFid reports. Example: three
     * items each reporting 1 give -3.
     */
    @WorkerThread
    fun actionDeleteFiles(
            deleteParam: DeleteFileRequestParams, folderId: String
    ): CloudAppBaseResponse<DeleteOrRecoveryFileResponseData> {
        val call = netService.deleteFiles(deleteParam)
        val rsp = DalneTiaHttpProxy.executeCall(call)
        CloudLog.warn(TAG, "actionDeleteFiles netResult:$rsp, folderId: $folderId， data:$deleteParam")
        if (rsp?.body()?.data?.success == true) {
            var deleteSize = 0
            deleteParam.deleteList.forEach { item ->
                if (item.itemIsDir) {
                    DalneTiaListDataDbManager.deleteFolderListAllData(item.globalId)
                }
                deleteSize += DalneTiaListDataDbManager.deleteFileDataByFid(item.globalId)
            }
            DalneTiaListDataDbManager.updateFolderSizeByChangeNum(folderId, -deleteSize,
                    System.currentTimeMillis())
        }
        // The body is returned even on failure so the caller can read the server's error; with no
        // body an unknown-error response stands in.
        return rsp?.body() ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
    }

    /**
     * Needs both HTTP success and data.success. Local rows are moved using the reply's shiftList,
     * names and updateTime, not the request's.
     */
    @WorkerThread
    fun actionMoveFiles(
            originFolderId: String, moveParams: MoveFileRequestParams
    ): CloudAppBaseResponse<MoveFileResponseData> {
        val call = netService.moveFiles(moveParams)
        val rsp = DalneTiaHttpProxy.executeCall(call)
        CloudLog.warn(TAG, "actionMoveFiles: netResult:$rsp")
        CloudLog.warn(TAG, "actionMoveFiles originFolderId:$originFolderId," +
                " params size:${moveParams.shiftList.size}, params shiftTo:${moveParams.shiftTo}, ")
        val isMoveSuccess = rsp?.isSuccessful == true && rsp?.body()?.data?.success == true
        if (isMoveSuccess) {
            rsp?.body()?.data?.run {
                this.shiftList.forEach { item ->
                    DalneTiaListDataDbManager.updateFileFolderIdByFid(item.globalId,
                            moveParams.shiftTo, item.name, this.updateTime)
                }
                // 数据库变更
                DalneTiaListDataDbManager.run {
                    // Counts shift by the number of moved items. Example: 3 moved items give -3 on
                    // the origin folder and +3 on moveParams.shiftTo, both stamped with the reply
                    // time.
                    this.updateFolderSizeByChangeNum(originFolderId, -shiftList.size,
                            updateTime)
                    this.updateFolderSizeByChangeNum(moveParams.shiftTo, shiftList.size,
                            updateTime)
                }
            }
        }

        return rsp?.body() ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
    }

    /**
     * Runs wholly on the caller's thread, including the paged directory and file requests.
     */
    @WorkerThread
    fun addDownloadTask(entitys: List<DalneTiaFolderListData>, path: String,
                        callback: ResultCallback<DbResult>) {
        handleAddDownloadTask(entitys, path, callback)
    }

    /**
     * actionFlag selects which pending category load the loader cancels.
     */
    @WorkerThread
    fun cancelCategoryPageData(actionFlag: String) {
        CloudLog.info(TAG, "cancelGetCategoryPageData actionFlag:$actionFlag")
        categoryPageDataLoader.cancelGetPageData(actionFlag)
    }

    @WorkerThread
    fun cancelDrivePageData(actionFlag: String) {
        CloudLog.info(TAG, "cancelGetDrivePageData actionFlag:$actionFlag")
        drivePageDataLoader.cancelGetPageData(actionFlag)
    }

    /**
     * Delegates paging, sorting and any caching to the category loader, keyed by actionFlag for
     * later cancellation.
     */
    @WorkerThread
    fun getCategoryPageData(
        categoryId: String, actionType: Int, sortType: SortType,
        sortOrder: SortOrder, actionFlag: String
    ): PageDataLoader.ListDataResult {
        CloudLog.info(TAG, "getCategoryPageData categoryId:$categoryId, actionType:$actionType, sortType:$sortType, " +
                "sortOrder:$sortOrder, actionFlag:$actionFlag")
        return categoryPageDataLoader.loadPage(categoryId, actionType, sortType, sortOrder, actionFlag)
    }

    /**
     * Same as getCategoryPageData but served by the folder loader for folderId.
     */
    @WorkerThread
    fun getDrivePageData(folderId: String, actionType: Int, sortType: SortType,
                         sortOrder: SortOrder, actionFlag: String): PageDataLoader.ListDataResult {
        CloudLog.info(TAG, "getDrivePageData folderId:$folderId, actionType:$actionType, sortType:$sortType, " +
                "sortOrder:$sortOrder, actionFlag:$actionFlag")
        return drivePageDataLoader.loadPage(folderId, actionType, sortType, sortOrder, actionFlag)
    }

    /**
     * On success inserts the new folder row with the requested dirName and raises the parent's
     * count by 1 at the server's createTime. Nothing changes locally on failure.
     */
    @WorkerThread
    fun newFolder(folderRequest: NewFolderRequestParams): CloudAppBaseResponse<NewFolderResponseData> {
        val call = netService.createFolder(folderRequest)
        val rsp = DalneTiaHttpProxy.executeCall(call)
        CloudLog.warn(TAG, "newFolder params:$folderRequest, netResult:$rsp")
        val isCreateOk = rsp?.isSuccessful == true && rsp?.body()?.data?.success == true
        if (isCreateOk) {
            rsp?.body()?.data?.run {
                DalneTiaListDataDbManager.insertNewFolderData(
                        createNewFolderData(this, folderRequest.dirName))
                DalneTiaListDataDbManager.updateFolderSizeByChangeNum(this.parentId, 1,
                        this.createTime)
            }
        }

        return rsp?.body() ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
    }

    /**
     * Success here is judged by the body's code being 200, not by data.success as in the other
     * actions. Only then is the local name replaced.
     */
    @WorkerThread
    fun renameFileOrFolder(isDir: Boolean, globalId: String, parentId: String, newName: String): CloudAppBaseResponse<RenameResponseData> {
        val rsp = if (isDir) {
            requestRenameFolder(globalId, parentId, newName)
        } else {
            requestRenameFile(globalId, parentId, newName)
        }
        CloudLog.warn(TAG, "renameFileOrFolder isDir:$isDir, globalId:$globalId, parentId:$parentId, newName:$newName," +
                " netResult:$rsp")
        if (rsp?.code == 200) {
            DalneTiaListDataDbManager.updateFileOrFolderNameByFid(globalId, newName)
        }
        return rsp ?: CloudAppBaseResponse.getHttpUnknownErrorResponse()
    }

    /**
     * Hands a full set of category rows to the loader to store in the database.
     */
    @WorkerThread
    fun updateCategoryAllDbPageData(categoryId: String, data: List<DalneTiaFolderListData>) {
        CloudLog.info(TAG, "updateCategoryAllDbPageData categoryId:$categoryId, data:${data.size}")
        categoryPageDataLoader.updateDb(categoryId, data)
    }

    /**
     * Same as updateCategoryAllDbPageData, for a folder's rows through the drive loader.
     */
    @WorkerThread
    fun updateFolderAllDbPageData(folderId: String, data: List<DalneTiaFolderListData>) {
        CloudLog.info(TAG, "updateFolderAllDbPageData folderId:$folderId, data:${data.size}")
        drivePageDataLoader.updateDb(folderId, data)
    }
}
