/*
 * Wraps the shared-album server calls: most public methods check login, send a request through
 * ApiClient's AtlasApi, hand the result to the caller's callback and then mirror successful
 * changes into the local atlas and album tables. Album and item queries also fill the local cache,
 * queue cover and thumbnail downloads through SharedAlbumDownloadManager and, for the first page,
 * add counts of locally failed uploads. Item queries come back grouped into day buckets keyed by
 * the local day start in seconds. In most success handlers the callback runs before the database
 * write, and database exceptions are only logged.
 */
package com.cloud.base.commonsdk.atlas

import account.callback.IntCallback
import account.manager.CloudAccountManager
import app.device.DeviceInfoHelper
import app.device.DeviceInfoProvider
import android.os.Build
import android.text.TextUtils
import n2.AtlasApi
import app.support.AppContextHolder
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil
import com.cloud.base.commonsdk.atlas.agent.AtlasAgent
import com.cloud.base.commonsdk.atlas.callback.AlbumItemCallback
import com.cloud.base.commonsdk.atlas.callback.DownloadCallback
import com.cloud.base.commonsdk.atlas.database.impl.SharedAlbumDaoImpl
import com.cloud.base.commonsdk.atlas.database.impl.SharedAtlasDaoImpl
import com.cloud.base.commonsdk.atlas.io.SharedAlbumDownloadManager
import com.cloud.base.commonsdk.atlas.model.request.AcceptInviteReq
import com.cloud.base.commonsdk.atlas.model.request.AddItemReq
import com.cloud.base.commonsdk.atlas.model.request.ChangeAtlasAttributeReq
import com.cloud.base.commonsdk.atlas.model.request.CheckApkVersionReq
import com.cloud.base.commonsdk.atlas.model.request.CreateAtlasReq
import com.cloud.base.commonsdk.atlas.model.request.DeleteAtlasReq
import com.cloud.base.commonsdk.atlas.model.request.DeleteItemReq
import com.cloud.base.commonsdk.atlas.model.request.QueryAtlasReq
import com.cloud.base.commonsdk.atlas.model.request.QueryItemReq
import com.cloud.base.commonsdk.atlas.model.request.RefuseInviteReq
import com.cloud.base.commonsdk.atlas.model.request.RemindReq
import com.cloud.base.commonsdk.atlas.model.request.ReportGalleryVersionReq
import com.cloud.base.commonsdk.atlas.model.response.AcceptInviteRes
import com.cloud.base.commonsdk.atlas.model.response.AddItemRes
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.cloud.base.commonsdk.atlas.model.response.CPshInitRes
import com.cloud.base.commonsdk.atlas.model.response.ChangeAtlasAttributeRes
import com.cloud.base.commonsdk.atlas.model.response.CheckApkVersionRes
import com.cloud.base.commonsdk.atlas.model.response.CreateAtlasRes
import com.cloud.base.commonsdk.atlas.model.response.DeleteItemRes
import com.cloud.base.commonsdk.atlas.model.response.QueryAtlasRes
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes
import com.cloud.base.commonsdk.atlas.model.response.QuitReq
import com.cloud.base.commonsdk.atlas.model.response.RefuseInviteRes
import com.cloud.base.commonsdk.atlas.model.response.RemindRes
import com.cloud.base.commonsdk.atlas.model.response.ReportGalleryVersionRes
import com.cloud.base.commonsdk.protocol.ResponseInfo
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.io.api.IOTransferType
import tools.PrefUtils
import com.heytap.cloud.commonbase.utils.LanguageUtils
import com.heytap.cloud.pure.util.PureDeviceUtil
import com.heytap.cloud.privacyapi.PrivacyApi
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity
import converter.AtlasDataConverter
import device.ChannelUtils
import logging.Logger
import g3.ApiCallback
import g3.ApiClient
import network.ResultObserver
import g3.Schedulers
import u3.StorageSizeUtils
import java.io.File
import java.util.Calendar

/**
 * 共享相册 操作数据接口 工具类
 */
class OperateDataHelper private constructor() {

    companion object {
        /**
         * Single shared instance, built on the first getInstance call; SYNCHRONIZED mode makes
         * concurrent first calls create only one helper.
         */
        private val lazyInstance: Lazy<OperateDataHelper> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OperateDataHelper() }

        @JvmStatic
        fun getInstance(): OperateDataHelper {
            return lazyInstance.value
        }

        /**
         * Log tag for most messages here; the missing-owner checks in processAtlasList and
         * createAtlas log under "BaseObserver" instead.
         */
        private const val TAG = "OperateDataHelper"

    }

    /**
     * 更新相册名称
     * @param albumId
     * @param name
     * @param callBack
     */
    fun updateAtlasName(
        albumId: String,
        name: String,
        callBack: AtlasReqCallBack<ChangeAtlasAttributeRes?>
    ) {
        checkLoginState()
        // If create(...) yields no observable, the method logs and returns, and callBack is never
        // invoked.
        val reqChangAtlas =
            ApiClient.getInstance().create(AtlasApi::class.java).changeAtlasAttribute(
                ChangeAtlasAttributeReq(albumId, name)
            ) ?: run {
                Logger.i(TAG, "updateAtlasName reqChangAtlas == null")
                return
            }
        reqChangAtlas.subscribe(object : ApiCallback<ChangeAtlasAttributeRes?>() {
            override fun onSuccess(response: ChangeAtlasAttributeRes?) {
                // The caller hears the result before the local name changes. The table is updated
                // only when the server sets isFlag, so a false flag leaves the cached name as it
                // was.
                callBack.onSuccess(response)
                if (response != null && response.isFlag) {
                    try {
                        // region : 更新DB数据
                        val locals = SharedAtlasDaoImpl.instance
                        locals.updateAtlasName(name, albumId)
                        // endregion
                    } catch (e: Exception) {
                        // A database error is only logged; callBack has already been given the
                        // server response.
                        Logger.i(TAG, "updateAtlasName exception : " + e.message)
                    }
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                callBack.onFailure(errCode, errMsg)
            }
        })
    }

    /**
     * 查询新创建版本是否发布
     * @param callBack
     */
    fun checkApkVersion(callBack: AtlasReqCallBack<CheckApkVersionRes?>?) {
        checkLoginState()
        // Fills the request with model, SDK level, region, language, channel code, OS version,
        // package name and the installed version code of that package.
        val request = CheckApkVersionReq()
        request.model = DeviceInfoHelper.getModel()
        request.androidVersionCode = Build.VERSION.SDK_INT
        request.region = DeviceInfoProvider.getRegion(AppContextHolder.getContext())
        request.language = LanguageUtils.getLanguage()
        // Channel code is chosen in order: the isFirst check wins, then isSecond, and any other
        // build gets the third code.
        request.channel = if (ChannelUtils.isFirst()) "2101" else if (ChannelUtils.isSecond()) "4101" else "2106"
        request.colorOsCode = PureDeviceUtil.getOsVersion().toString()
        val packageName: String = CloudDeviceInfoUtil.CLOUD_PACKAGE_NAME
        request.pkgName = packageName
        // verCode is read for CLOUD_PACKAGE_NAME, the same name sent as pkgName.
        request.verCode =
            StorageSizeUtils.getVersionCode(AppContextHolder.getContext(), packageName)
        ApiClient.getInstance().create(AtlasApi::class.java).checkApkVersion(request).subscribe(
            object : ApiCallback<CheckApkVersionRes?>() {
                override fun onSuccess(response: CheckApkVersionRes?) {
                    // callBack is optional; with null the request still runs and its result is
                    // dropped.
                    callBack?.onSuccess(response)
                }

                override fun onFailure(errCode: Int, errMsg: String?) {
                    callBack?.onFailure(errCode, errMsg)
                }
            }
        )
    }

    fun fetchCPshInit(callBack: CPshInitCallBack<CPshInitRes?>?) {
        // Without privacy consent nothing is sent and callBack is never called, not even
        // onFailure.
        if (!PrivacyApi.isAgreed()) {
            //隐私未同意
            return
        }
        // Unlike most calls here, this one has no login check, uses ResultObserver and delivers
        // its result on the main thread.
        ApiClient.getInstance().create(AtlasApi::class.java).cPshInit()
            .observeOn(Schedulers.mainThread())
            .subscribe(
                object : ResultObserver<CPshInitRes?>() {
                    override fun onSuccess(response: CPshInitRes?) {
                        callBack?.onSuccess(response)
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        // Error code and message are dropped; the callback only learns that the
                        // request failed.
                        callBack?.onFailure()
                    }
                }
            )
    }

    fun reportGalleryVersion(albumId: String, shareId: String) {
        checkLoginState()
        val request = ReportGalleryVersionReq()
        request.atlasId = albumId
        request.inviter = shareId
        // Fire-and-forget report: success only logs the flag, failure is ignored, and nothing
        // reaches the caller.
        ApiClient.getInstance().create(AtlasApi::class.java).reportGalleryVersion(request)
            .observeOn(Schedulers.mainThread())
            .subscribe(object : ApiCallback<ReportGalleryVersionRes?>() {
                override fun onSuccess(response: ReportGalleryVersionRes?) {
                    Logger.i(TAG, "reportOldVersion : flag == " + response?.flag)
                }

                override fun onFailure(errCode: Int, errMsg: String?) {}
            })
    }

    fun acceptInvite(albumId: String, shareId: String, callBack: AtlasReqCallBack<AcceptInviteRes?>?) {
        checkLoginState()
        val request = AcceptInviteReq()
        request.atlasId = albumId
        request.inviter = shareId
        // The result is observed on the main thread, so callBack and the ShareInviteStore update
        // both run there.
        ApiClient.getInstance().create(AtlasApi::class.java).acceptInvite(request)
            .observeOn(Schedulers.mainThread())
            .subscribe(
                object : ApiCallback<AcceptInviteRes?>() {
                    override fun onSuccess(response: AcceptInviteRes?) {
                        callBack?.onSuccess(response)
                        // The invite store is updated only when flag is true, and only after
                        // callBack has run; a null response or false flag leaves it unchanged.
                        if (response?.flag == true) {
                            ShareInviteStore.getInstance().onAccept(albumId, shareId)
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        callBack?.onFailure(errCode, errMsg)
                    }
                }
            )
    }

    fun refuseInvite(albumId: String, shareId: String, callBack: AtlasReqCallBack<RefuseInviteRes?>?) {
        checkLoginState()
        val request = RefuseInviteReq()
        request.atlasId = albumId
        request.inviter = shareId
        ApiClient.getInstance().create(AtlasApi::class.java).refuseInvite(request)
            .observeOn(Schedulers.mainThread())
            .subscribe(
                object : ApiCallback<RefuseInviteRes?>() {
                    override fun onSuccess(response: RefuseInviteRes?) {
                        callBack?.onSuccess(response)
                        // Same rule as acceptInvite: onRefuse runs only for flag true, after
                        // callBack.
                        if (response?.flag == true) {
                            ShareInviteStore.getInstance().onRefuse(albumId, shareId)
                        }
                    }

                    override fun onFailure(errCode: Int, errMsg: String?) {
                        callBack?.onFailure(errCode, errMsg)
                    }
                }
            )
    }

    fun fetchRemind(callBack: AtlasReqCallBack<RemindRes?>?) {
        checkLoginState()
        val remindReq = RemindReq()
        // No observeOn here, unlike the invite calls, so callBack runs on whatever thread the
        // ApiCallback subscription delivers on.
        ApiClient.getInstance().create(AtlasApi::class.java).fetchRemind(remindReq)
            .subscribe(object : ApiCallback<RemindRes?>() {
                override fun onSuccess(response: RemindRes?) {
                    callBack?.onSuccess(response)
                }

                override fun onFailure(errCode: Int, errMsg: String?) {
                    callBack?.onFailure(errCode, errMsg)
                }
            })
    }

    /**
     * 获取相册列表
     *
     * @param count
     * @param page
     */
    fun getAtlasList(
        count: Int,
        page: String,
        flag: Int,
        callBack: AtlasReqCallBack<QueryAtlasRes?>?
    ) {
        Logger.d(TAG, "getAtlasList : index = $flag")
        // 未登录
        checkLoginState()

        // If no observable is created, the method logs and returns without calling callBack.
        val reqGetAtlasList = ApiClient.getInstance().create(AtlasApi::class.java).queryAtlasList(
            QueryAtlasReq(count, page, flag)
        ) ?: run {
            Logger.i(TAG, "getAtlasList reqGetAtlasList == null")
            return
        }

        reqGetAtlasList.subscribe(object : ApiCallback<QueryAtlasRes?>() {
            override fun onSuccess(response: QueryAtlasRes?) {
                // 返回处理完成后才回调接口
                if (response != null && response.atlas!!.isNotEmpty()) {
                    // A non-empty atlas list goes through processAtlasList, which reports to
                    // callBack itself after caching. A null response or empty list is passed
                    // straight to callBack without touching the cache.
                    processAtlasList(response, page, callBack)
                } else {
                    callBack?.onSuccess(response)
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                callBack?.onFailure(errCode, errMsg)
            }

        })
    }

    /**
     * 处理相册列表
     *
     * @param response
     * @param page
     * @param callBack
     */
    private fun processAtlasList(
        response: QueryAtlasRes,
        page: String,
        callBack: AtlasReqCallBack<QueryAtlasRes?>?
    ) {
        try {
            // Each atlas object is changed in place (cover path, allCount), so the response
            // callBack later receives carries these changes.
            for (res in response.atlas) {
                // A missing owner or userId is only logged; the atlas is still cached and
                // returned.
                if (res.owner?.userId == null) {
                    Logger.e(
                        "BaseObserver",
                        "getAtlasList owner or userId is null, data:$response"
                    )
                }

                // region 下载封面
                res.coverFile?.let { coverFile ->
                    val coverGlobalId = coverFile.fileId
                    val coverFilePath = coverFile.filePath
                    // The download map holds a single entry, cover fileId -> cache path from
                    // buildCachePath, and collectMissingFiles receives it together with the
                    // atlasId.
                    val downloadList = HashMap<String, String>()
                    val downloadValue = SharedAlbumDownloadManager.instance
                        .buildCachePath(coverGlobalId, coverFilePath)
                    val coverKey: String = coverGlobalId
                    downloadList[coverKey] = downloadValue
                    SharedAlbumDownloadManager.instance.collectMissingFiles(
                        downloadList,
                        res.atlasId, object : DownloadCallback {
                            override fun onDownloadResult(sharedGlobalId: String, fileName: String?, localPath: String, info: ResponseInfo?) {
                                // The cover path is recorded, on the object and in the atlas
                                // table, only when the download reports a file name and an OK
                                // ResponseInfo; other results leave it unchanged.
                                if (fileName != null && info != null && info.isOK) {
                                    res.coverCachePath = localPath
                                    SharedAtlasDaoImpl.instance
                                        .updateCoverPath(fileName, localPath)
                                }
                            }

                        }, null
                    )
                    // endregion
                }

                // 首页获取相册数据时，如果数据库内有未传成功数据则需要追加计算与该相册的未传成功文件数
                if (TextUtils.isEmpty(page)) {
                    // Example: server allCount 10 and 2 local failed uploads for this atlas give
                    // allCount 12.
                    val uploadFailedCount: Int =
                        SharedAlbumDaoImpl.instance.countByAtlas(res.atlasId)
                    res.allCount = res.allCount + uploadFailedCount
                }
            }

            // 缓存相册
            val atlasEntities: MutableList<SharedAtlasEntity> =
                AtlasDataConverter.instance.toAtlasEntities(response.atlas, page)
            // Entities are converted after the loop, so they carry the adjusted allCount and any
            // coverCachePath already set; replaceAtlases also receives the page value.
            SharedAtlasDaoImpl.instance.replaceAtlases(atlasEntities, page)

            // The callback runs once the atlas cache is replaced: the list it hands over may be
            // changed on the main thread (the choose page adds its create entry), and an album
            // picked from it is read from the cache. Cover downloads may still set coverCachePath later.
            callBack?.onSuccess(response)
            // Cover thumbnail transfer for the cached entities starts only after callBack returns.
            SharedAlbumDownloadManager.instance.transferDownloadCoverFileThumb(atlasEntities)
        } catch (e: Exception) {
            // Any exception in the loop, the conversion or the cache write is only logged; if it
            // happens before callBack is reached, the caller gets no result at all.
            Logger.i(TAG, "getAtlasList exception : " + e.message)
        }
    }

    /**
     * 查询相册内相片
     * @param albumId
     * @param page
     * @param flag
     * @param callBack
     */
    fun queryAlbumItems(
        albumId: String,
        page: String?,
        flag: Int,
        callBack: AtlasReqCallBack<QueryItemRes?>,
        albumItemCall: AlbumItemCallback
    ) {
        // 未登录
        checkLoginState()
        // page may be null; a null or empty page is treated as the first page below.
        ApiClient.getInstance().create(AtlasApi::class.java).queryAlbumItems(
            QueryItemReq(albumId, page, flag)
        ).subscribe(object : ApiCallback<QueryItemRes?>() {
            override fun onSuccess(response: QueryItemRes?) {
                // callBack gets the raw response first; albumItemCall later gets the grouped view.
                callBack.onSuccess(response)
                // An empty item list takes the else branch and delivers an empty map. A null list
                // takes the else branch as well.
                if (response != null && response.items != null && response.items!!.isNotEmpty()) {
                    try {
                        // region : 更新未传成功计数
                        if (TextUtils.isEmpty(page)) {
                            // For the first page, the atlas row's count becomes server allCount
                            // plus local failed uploads, e.g. 50 + 3 = 53.
                            val uploadFailedCount = SharedAlbumDaoImpl.instance.countByAtlas(albumId)
                            SharedAtlasDaoImpl.instance.updateAtlasStatus(albumId, response.allCount + uploadFailedCount)
                        }
                        // endregion

                        // region : 缓存相册内文件
                        val cacheResult = cacheAlbumLocally(response.items)
                        // Items are written to the local table first. Only when
                        // insertAlbumEntities reports success are they grouped and delivered, so a
                        // false result means albumItemCall is not invoked.
                        if (cacheResult) {
                            val list: MutableList<QueryItemRes.Item> = mutableListOf()
                            // While building day buckets in first-seen order, groupItemsByDay
                            // fills list with the items whose thumbnails need downloading.
                            val groupedMap = groupItemsByDay(response.items, list)
                            val dayMap: MutableMap<Long, MutableList<QueryItemRes.Item>> = mutableMapOf()
                            groupedMap.forEach { (key, value) ->
                                // 填充所有未传成功的文件
                                loadNotPassData(albumId, key, value)
                                dayMap[key] = value
                            }
                            // dayMap keeps groupedMap's order, since mutableMapOf is
                            // insertion-ordered, and each bucket already holds that day's failed
                            // uploads.
                            albumItemCall.onResult(dayMap)
                            // Thumbnail downloads are queued only after the grouped result has
                            // been handed over.
                            queueDownloads(list)
                        }
                        // endregion
                    } catch (e: Exception) {
                        // An exception here is only logged, and albumItemCall may then get no
                        // result.
                        Logger.i(TAG, "queryAlbumItem exception : " + e.message)
                    }
                } else {
                    albumItemCall.onResult(HashMap<Long, MutableList<QueryItemRes.Item>>())
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                callBack.onFailure(errCode, errMsg)
            }
        })
    }

    /**
     * 相册增加文件
     * @param albumId
     * @param uploadTime
     * @param addItems
     * @param callBack
     */
    fun addItems(albumId: String,
                 uploadTime: Long,
                 addItems: List<QueryItemRes.Item>,
                 callBack: AtlasReqCallBack<AddItemRes?>) {
        // 未登录
        checkLoginState()
        // The service value is read from the "atlas" preferences under key "SPACE" and sent with
        // every add request.
        val service = PrefUtils.getString(AppContextHolder.getContext(), "atlas", "SPACE")
        val request = AddItemReq(albumId, service, addItems)
        // uniqueId is plain string concatenation of album id and upload time, e.g. album "a1" and
        // time 42 give "a142".
        request.uniqueId = albumId + uploadTime
        ApiClient.getInstance().create(AtlasApi::class.java).addItem(request)
            .subscribe(object : ApiCallback<AddItemRes?>() {
                override fun onSuccess(response: AddItemRes?) {
                    callBack.onSuccess(response)
                    try {
                        // A null response has already been passed to callBack; here it only skips
                        // the local update.
                        if (response == null) {
                            Logger.i(TAG, "backupOnAdd data == null")
                            return
                        }
                        // region : 更新服务端返回的itemId
                        if (response.matchIds != null) {
                            // Item ids matched by the server are written back to the local album
                            // table.
                            val locals = SharedAlbumDaoImpl.instance
                            locals.updateMatchIds(response.matchIds)
                        }
                        // endregion
                    } catch (e: Exception) {
                        Logger.i(TAG, "backupOnAdd exception : " + e.message)
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?) {
                    callBack.onFailure(errCode, errMsg)
                }
            })
    }

    /**
     * 共享相册删除图片
     *
     * @param delIds
     * @param atlasId
     * @param callBack
     */
    fun deleteItems(
        atlasId: String,
        delIds: MutableSet<String>,
        callBack: AtlasReqCallBack<DeleteItemRes?>
    ) {
        checkLoginState()
        val request = DeleteItemReq(atlasId, delIds)
        ApiClient.getInstance().create(AtlasApi::class.java).deleteItem(request)
            .subscribe(object : ApiCallback<DeleteItemRes?>() {
                override fun onSuccess(response: DeleteItemRes?) {
                    // callBack runs first. When the response is null, every requested id is
                    // deleted locally below.
                    callBack.onSuccess(response)
                    try {
                        if (response != null) {
                            // region : 删除服务端批量返回的无权限、无图片Id
                            if (response.authFails.isNotEmpty()) {
                                // delIds is the caller's set and is changed in place. Ids rejected
                                // for permission are kept in the local table; ids in failIds are
                                // removed from the table through deleteItems.
                                delIds.removeAll(response.authFails.toSet())
                            }
                            if (response.failIds.isNotEmpty()) {
                                delIds.removeAll(response.failIds.toSet())
                                val locals = SharedAlbumDaoImpl.instance
                                locals.deleteItems(atlasId, response.failIds)
                            }
                            // endregion
                        }

                        // region : 删除本地库数据
                        if (delIds.isNotEmpty()) {
                            // Example: delIds {a,b,c}, authFails [a], failIds [b] — b is removed
                            // by deleteItems, c by deleteGlobalIds, and a stays in the local
                            // table.
                            SharedAlbumDaoImpl.instance.deleteGlobalIds(atlasId, delIds)
                        }
                        // endregion
                    } catch (e: Exception) {
                        Logger.i(TAG, "backupOnDelete exception : " + e.message)
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?) {
                    if (errCode == 360401) { // 该错误码下直接删除本地记录
                        // With this code, each requested id is deleted locally one by one before
                        // callBack hears the failure; any other error code changes nothing
                        // locally.
                        for (delId in delIds) {
                            SharedAlbumDaoImpl.instance.deleteItem(atlasId, delId)
                        }
                    }
                    callBack.onFailure(errCode, errMsg)
                }
            })
    }

    /**
     * 删除相册中照片数据
     * @param albumId
     * @param delItemList
     * @param callBack
     */
    fun removeAlbumItems(albumId: String,
                         delItemList: List<QueryItemRes.Item>,
                         callBack: AtlasReqCallBack<DeleteItemRes?>) {
        // Splits the selection. Local rows without sharedGlobalId are only removed from the local
        // table. Rows with a global id, and items without itemId, are removed locally and then
        // deleted on the server.
        val sharedGlobalIds: MutableSet<String> = mutableSetOf()
        val downloadPath: MutableList<StreamSyncFileParams> = mutableListOf()
        delItemList.forEach { item ->
            if (item.itemId != null) {
                // Only the first matching local row is used; an item that has an itemId but no
                // local row is skipped entirely.
                val queryEntity = SharedAlbumDaoImpl.instance.queryByAtlasAndItem(albumId, item.itemId!!)
                if (!queryEntity.isNullOrEmpty()) {
                    val entity = queryEntity[0]
                    if (entity.sharedGlobalId == null) {
                        // The params are built from the local row, but only whether the list is
                        // empty matters below: the agent is started with null.
                        val transferParams = StreamSyncFileParams("atlas",
                            entity.filePath,
                            null,
                            entity.size,
                            entity.fileId,
                            entity.priority,
                            0,
                            entity.md5,
                            entity.extraInfo,
                            entity.spaceId,
                            null,
                            null)
                        downloadPath.add(transferParams)
                        SharedAlbumDaoImpl.instance.removeItemById(albumId, item.itemId!!)
                    } else {
                        // sharedGlobalId is non-null in this branch, so the empty-string fallback
                        // is not reached.
                        SharedAlbumDaoImpl.instance.deleteByGlobalId(albumId, entity.sharedGlobalId ?: "")
                        sharedGlobalIds.add(entity.sharedGlobalId ?: "")
                    }
                }
            } else {
                // Items without itemId are identified by globalId alone.
                SharedAlbumDaoImpl.instance.deleteByGlobalId(albumId, item.globalId)
                sharedGlobalIds.add(item.globalId)
            }
        }
        // 调用照片删除接口
        if (sharedGlobalIds.isNotEmpty()) {
            // deleteItems runs only when there is at least one global id, so callBack is never
            // invoked when every selected item was local-only.
            deleteItems(albumId, sharedGlobalIds, callBack)
        }
        if (downloadPath.isNotEmpty()) {
            // After local-only removals the atlas agent's download is started; a missing agent, or
            // one that is not an AtlasAgent, ends the method without doing so.
            val agent = AgentManager.getAgent("atlas")
            if (agent == null) {
                return
            }
            if (agent is AtlasAgent) {
                agent.startDownload(null, IOTransferType.MSG_DOWNLOAD)
            }
        }
    }

    /**
     * 删除相册
     * @param atlasId
     * @param callBack
     */
    fun deleteAtlas(atlasId: String, callBack: AtlasReqCallBack<AtlasRes?>) {
        Logger.i(TAG, "deleteAtlas : atlasId = $atlasId")
        // 未登录
        checkLoginState()
        requestDeleteAtlas(atlasId, callBack)
    }

    private fun requestDeleteAtlas(
        atlasId: String,
        callBack: AtlasReqCallBack<AtlasRes?>
    ) {
        // If no observable is created, the method returns here: callBack is not called and the
        // agent refresh below is skipped too.
        val reqDeleteAtlas = ApiClient.getInstance().create(AtlasApi::class.java).deleteAtlasApi(
            DeleteAtlasReq(atlasId)
        ) ?: run {
            Logger.i(TAG, "deleteAtlas reqDeleteAtlas == null")
            return
        }
        reqDeleteAtlas.subscribe(object : ApiCallback<AtlasRes?>() {
            override fun onSuccess(response: AtlasRes?) {
                callBack.onSuccess(response)
                if (response != null) {
                    try {
                        // region : 删除本地库数据
                        val locals = SharedAtlasDaoImpl.instance
                        // Local rows are removed by the atlasId in the response, not by the id
                        // that was requested.
                        locals.deleteAtlas(response.atlasId)
                        val localAlbums = SharedAlbumDaoImpl.instance
                        localAlbums.deleteAtlas(response.atlasId)
                        // endregion
                    } catch (e: Exception) {
                        Logger.i(TAG, "deleteAtlas exception : " + e.message)
                    }
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                callBack.onFailure(errCode, errMsg)
            }
        })
        // The album refresh is started right after subscribing and outside the callbacks, so it
        // runs whether the delete succeeds or fails.
        val agent = AgentManager.getAgent("atlas") ?: return
        if (agent is AtlasAgent) {
            agent.refreshAlbum()
        }
    }

    /**
     * 新建相册
     * @param albumName
     * @param callBack
     */
    fun createAtlas(albumName: String, callBack: AtlasReqCallBack<AtlasRes?>) {
        Logger.i(TAG, "createAtlas : atlasName = $albumName")
        // 未登录
        checkLoginState()

        // If no observable is created, the method logs and returns without calling callBack.
        val reqCreateAtlas = ApiClient.getInstance().create(AtlasApi::class.java).createAtlas(
            CreateAtlasReq(albumName)
        ) ?: run {
            Logger.i(TAG, "createAtlas reqCreateAtlas == null")
            return
        }

        reqCreateAtlas.subscribe(object : ApiCallback<CreateAtlasRes?>() {
            override fun onSuccess(response: CreateAtlasRes?) {
                // callBack receives the inner atlas, not the wrapper, so a null atlas reaches the
                // caller as null.
                callBack.onSuccess(response?.atlas)
                if (response != null && response.atlas != null) {
                    try {
                        // region : 监测owner,userId
                        val atlasRes = response.atlas
                        if (atlasRes?.owner?.userId == null) {
                            Logger.e(
                                "BaseObserver",
                                "createAtlas owner or userId is null, data:$response"
                            )
                        }
                        // endregion

                        // region : 缓存相册
                        val sharedAtlasEntity = AtlasDataConverter.instance.toAtlasEntity(atlasRes)
                        // The new atlas is inserted into the cache only after callBack has run;
                        // conversion or insert errors are only logged.
                        SharedAtlasDaoImpl.instance.insertAtlas(sharedAtlasEntity)
                        // endregion
                    } catch (e: Exception) {
                        Logger.i(TAG, "createAtlas exception : " + e.message)
                    }
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                callBack.onFailure(errCode, errMsg)
            }
        })
    }

    /**
     * 退出相册
     *
     * @param albumId
     * @param callBack
     */
    fun exitAtlas(
        albumId: String,
        callBack: AtlasReqCallBack<ChangeAtlasAttributeRes?>
    ) {
        // 未登录
        checkLoginState()
        // If no observable is created, the method returns without calling callBack or restarting
        // the agent.
        val reqChangAtlas = ApiClient.getInstance().create(AtlasApi::class.java).quitAtlas(
            QuitReq(albumId)
        ) ?: run {
            Logger.i(TAG, "updateAtlasName reqChangAtlas == null")
            return
        }

        reqChangAtlas.subscribe(object : ApiCallback<ChangeAtlasAttributeRes?>() {
            override fun onSuccess(response: ChangeAtlasAttributeRes?) {
                callBack.onSuccess(response)
                if (response != null && response.isFlag) {
                    // On flag true, the atlas row and all its album rows are removed locally by
                    // the requested albumId.
                    try {
                        // region : 删除本地库数据
                        val locals = SharedAtlasDaoImpl.instance
                        locals.deleteAtlas(albumId)
                        val localAlbums = SharedAlbumDaoImpl.instance
                        localAlbums.deleteAtlas(albumId)
                        // endregion
                    } catch (e: Exception) {
                        Logger.i(TAG, "exitAtlas exception : " + e.message)
                    }
                }
            }

            override fun onFailure(errCode: Int, errMsg: String?) {
                callBack.onFailure(errCode, errMsg)
            }
        })
        // The download agent is started outside the callbacks, so this runs whether the quit
        // succeeds or fails.
        val agent = AgentManager.getAgent("atlas")
        if (agent == null) {
            return
        }
        if (agent is AtlasAgent) {
            agent.startDownload(null, IOTransferType.MSG_DOWNLOAD)
        }
    }

    /**
     * 缓存查询相册中的文件
     * @param albumItems
     * @return
     */
    private fun cacheAlbumLocally(albumItems: List<QueryItemRes.Item>): Boolean {
        // region : 缓存相册内文件，本地最多缓存 2000 条
        val fullCount: Int = 2000 - SharedAlbumDaoImpl.instance.countAll()
        // fullCount is the free room under the 2000-row cap, and it is negative when the table
        // already holds more than 2000 rows.
        val newItemCount = albumItems.size
        val currentTime = System.currentTimeMillis()
        // All entities share one timestamp, currentTime, taken before any deletion.
        val albumEntities: MutableList<SharedAlbumEntity> =
            AtlasDataConverter.instance.toAlbumEntities(albumItems, currentTime)

        // Examples with 30 new items: 1990 stored gives fullCount 10 and deletes 20; 2000 stored
        // gives 0 and deletes 30; 2010 stored gives -10 and deletes 40; 1900 stored deletes
        // nothing.
        when {
            fullCount == 0 -> {
                Logger.i(TAG, "albumLocalCache \uFF1A" + "cache full del oldData")
                SharedAlbumDaoImpl.instance.deleteExpired(newItemCount)
            }

            fullCount < newItemCount -> {
                val deleteCount = newItemCount - fullCount
                SharedAlbumDaoImpl.instance.deleteExpired(deleteCount)
            }
        }
        // The insert result becomes the method's result and decides whether queryAlbumItems groups
        // and delivers the items.
        return SharedAlbumDaoImpl.instance.insertAlbumEntities(albumEntities)
        // endregion
    }

    /**
     * 相册内文件Id加入下载队列
     * @param albumItems
     */
    private fun queueDownloads(albumItems: List<QueryItemRes.Item>?) {
        if (albumItems.isNullOrEmpty()) return
        // Unlike in cacheAlbumLocally, the conversion here passes no timestamp.
        val albumEntities: MutableList<SharedAlbumEntity> =
            AtlasDataConverter.instance.toAlbumEntities(albumItems)
        SharedAlbumDownloadManager.instance
            .transferDownloadThumb(albumEntities)
    }

    /**
     * 时间戳转换为当天0点的时间戳
     *
     * @param timestamp
     * @return
     */
    fun toDayStartSeconds(timestamp: Long): Long {
        // 获取指定时间戳的日历对象
        val calendar = Calendar.getInstance()
        // The input is in milliseconds; the result is in seconds, computed in the device's default
        // time zone.
        calendar.timeInMillis = timestamp
        // 创建一个新的日历对象来表示当天的0点
        val todayMidnight = Calendar.getInstance()
        // This set(...) overload leaves the millisecond field at the current time's value; the
        // division by 1000 discards it. Example: 10:30:15.250 on a given day maps to that day's
        // 00:00:00, in seconds.
        todayMidnight.set(
            calendar[Calendar.YEAR], calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH], 0, 0, 0
        )
        // The result is used as the day key for grouping and matched against local uploadTime in
        // loadNotPassData.
        return todayMidnight.timeInMillis / 1000
    }

    /**
     * 查询未上传成功的数据
     * @param searchTime
     * @param notPassData
     */
    private fun loadNotPassData(atlasId: String, searchTime: Long, notPassData: MutableList<QueryItemRes.Item>) {
        // region : 查询未上传成功数据并追加到列表里
        val notSuccesses = SharedAlbumDaoImpl.instance.queryAtlasEntities(atlasId)
        // All local failed rows for the atlas are queried on every call, so a page spanning
        // several days repeats this query once per day.
        if (notSuccesses.isNotEmpty()) {
            notSuccesses.forEach { notSuccess ->
                if (searchTime == notSuccess.uploadTime) {
                    // A row is appended only when its uploadTime equals the day key exactly, i.e.
                    // when it is stored as that day-start value in seconds.
                    val data = AtlasDataConverter.instance.toQueryItem(notSuccess)
                    notPassData.add(data)
                    Logger.i(TAG, "getNotPassData : notPassData = $data")
                }
            }
        }
        // endregion
    }

    /**
     * 按照每天进行分组
     * @param albumItems： 相册内文件列表
     * @param newData： 经过处理的文件列表（文件缩略图在本地磁盘中不存在）
     * @return
     */
    private fun groupItemsByDay(albumItems: List<QueryItemRes.Item>, newData: MutableList<QueryItemRes.Item>): Map<Long, MutableList<QueryItemRes.Item>> {
        // 创建一个新的Map来存储分组结果
        val groupedMap: MutableMap<Long, MutableList<QueryItemRes.Item>> = LinkedHashMap()
        // 遍历原始列表中的每个Item项
        for (item in albumItems) {
            // 提取时间戳，并将其转换为当天零点的时间戳
            val timestamp = toDayStartSeconds(item.uploadTime)
            // 检查该时间戳是否已在新Map中
            if (groupedMap.containsKey(timestamp)) {
                // 如果该时间戳已存在，则向其添加Item对象到现有列表中
                val existingList = groupedMap[timestamp] ?: return groupedMap
                // Both branches skip items marked to be deleted. If the first item seen for a day
                // is skipped, no bucket is made then, but a later item of that day still creates
                // one.
                if (!SharedAlbumDaoImpl.instance.isToBeDeleted(item.atlasId, item.globalId)) {
                    // fillThumbPath may also add the item to newData, the download list, before it
                    // goes into the bucket.
                    existingList.add(fillThumbPath(item, newData))
                } else {
                    Logger.i(TAG, "getGroupData : isToBeDel 1 globalId = ${item.globalId}")
                }
            } else {
                // 如果该时间戳不存在，则创建一个新的列表，放入当前的Item对象，并将其添加到新Map
                val itemList = mutableListOf<QueryItemRes.Item>()
                if (!SharedAlbumDaoImpl.instance.isToBeDeleted(item.atlasId, item.globalId)) {
                    itemList.add(fillThumbPath(item, newData))
                    groupedMap[timestamp] = itemList
                } else {
                    Logger.i(TAG, "getGroupData : isToBeDel 2 globalId = ${item.globalId}")
                }
            }
        }
        // Days appear in the order they first occur in albumItems, because groupedMap is a
        // LinkedHashMap.
        return groupedMap
    }

    /**
     * 检查文件缩略图是否被清除
     * @param item： 文件列表的子项
     * @param newData： 经过处理的文件列表（文件缩略图在本地磁盘中不存在）
     * @return
     */
    private fun fillThumbPath(item: QueryItemRes.Item, newData: MutableList<QueryItemRes.Item>): QueryItemRes.Item {
        // 用本地记录补全缩略图路径
        val sharedGlobalId = item.fileId
        // fileId is passed to the lookup as the shared global id; an item with null fileId is
        // returned unchanged and never queued.
        if (sharedGlobalId != null) {
            val matchItemIds = SharedAlbumDaoImpl.instance.findItemIdsByAtlasAndFile(item.atlasId, sharedGlobalId)
            if (!matchItemIds.isNullOrEmpty()) {
                // thumbPath and thumbCachePath both take the first value returned by
                // findItemIdsByAtlasAndFile.
                item.thumbPath = matchItemIds[0]
                item.thumbCachePath = matchItemIds[0]
                // 缩略图文件在本地不存在时加入下载队列
                if (item.thumbCachePath == null || !File(item.thumbCachePath).exists()) {
                    // The item is queued when that path is null or no file exists there; with no
                    // local match it is queued as well.
                    newData.add(item)
                }
            } else {
                newData.add(item)
            }
        }
        return item;
    }

    /**
     * 检测登录状态
     */
    private fun checkLoginState() {
        // This check does not block. An empty token2 only starts a login with an empty callback,
        // and the caller's request is still sent afterwards.
        if (TextUtils.isEmpty(CloudAccountManager.getInstance().token2)) {
            // 未登录
            CloudAccountManager.getInstance().login(object : IntCallback {
                override fun onResult(checked: Boolean, extra: Int) {}
            })
        }
    }

}
