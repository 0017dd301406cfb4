/*
 * Queues shared-album downloads through the agent registered as "atlas": full files go to a public
 * share directory, while thumbnails and album covers go to an app cache directory. Each transfer
 * method skips entities lacking ids and wraps each remaining file in StreamSyncFileParams carrying
 * an encoded ExtraInfoSharedAlbum. It drops any request whose user id or atlas id is null and
 * hands the list to the agent. Thumbnails already on disk skip the download and go straight to
 * SharedAlbumDownloadCallback. The three transfer methods are synchronized on the singleton, so
 * only one batch is built at a time.
 */
package com.cloud.base.commonsdk.atlas.io

import android.os.Environment
import com.cloud.base.commonsdk.atlas.SyncHelper
import com.cloud.base.commonsdk.atlas.agent.AtlasAgent
import com.cloud.base.commonsdk.atlas.callback.DownloadCallback
import com.cloud.base.commonsdk.protocol.ResponseInfo
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.io.api.IOSceneType
import com.cloud.framework.io.impl.bean.ExtraInfoSharedAlbum
import com.cloud.base.commonsdk.album.util.FileUtil
import utils.LinkOpener
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import com.heytap.cloud.storage.db.bean.AtlasFileRes
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity
import app.support.AppContextHolder
import logging.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 共享相册-下载管理
 */
class SharedAlbumDownloadManager private constructor() {

    companion object {
        private const val TAG = "SharedAlbumDownloadManager"

        val instance: SharedAlbumDownloadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedAlbumDownloadManager()
        }

        /**
         * Both directory strings are computed once, when the companion object is first
         * initialized, and are reused for every path built afterwards.
         */
        private val shareDir = (Environment.getExternalStorageDirectory().absolutePath
                + File.separator + "DCIM/ShareAlbum" + File.separator)

        private val cacheDir = (AppContextHolder.getContext().externalCacheDir?.absolutePath
                + "/Oplus/OCloud/.Cache/atlas/")
    }

    /**
     * The cache location is cacheDir followed by the encoded file id and the extension taken from
     * filePath; transferDownloadThumb checks this path on disk before requesting a download.
     */
    fun buildCachePath(fileId: String?, filePath: String?): String {
        return cacheDir + LinkOpener.encode(fileId) + FileUtil.getFileExtension(filePath)
    }

    /**
     * Splits a file-id-to-path map by what exists on disk. Missing paths are returned keyed by
     * file id, while each existing file is reported at once to the callback as a success, with a
     * null globalId passed as an empty string. An empty input returns an empty map without calling
     * the callback.
     */
    fun collectMissingFiles(files: Map<String, String>, userId: String?,
                            callback: DownloadCallback?, globalId: String?): Map<String, String> {
        val missingFiles = HashMap<String, String>()
        if (files.isNotEmpty()) {
            for ((fileId, filePath) in files) {
                val file = File(filePath)
                if (!file.exists()) {
                    missingFiles[fileId] = file.absolutePath
                } else {
                    callback?.let {
                        it.onDownloadResult(globalId ?: "", userId, file.absolutePath, ResponseInfo.success())
                    }
                }
            }
        }
        return missingFiles
    }

    /**
     * An entity that has a cover cache path, or has no cover file, skips the download and only
     * requests an atlas sync. Otherwise a cover thumbnail download is queued when both fileId and
     * globalId are present. Each entity gets its own one-item request list, and the whole loop
     * stops if no agent is registered.
     */
    @Synchronized
    fun transferDownloadCoverFileThumb(sharedAtlasEntity: MutableList<SharedAtlasEntity>) {
        Logger.i(TAG, "transferDownloadCoverFileThumb : batch download")
        for (entity in sharedAtlasEntity) {
            if (entity.coverCachePath != null) {
                Logger.d(TAG, "transferDownloadCoverFileThumb : atlasId == ${entity.atlasId}")
                SyncHelper.notifySync(AppContextHolder.getContext(), "atlas", 0)
                Logger.d(TAG, "transferDownloadCoverFileThumb : entity.coverCachePath return")
                continue
            }
            val atlasFileRes = entity.coverFile
            if (atlasFileRes != null) {
                val userId = atlasFileRes.userId
                val fileId = atlasFileRes.fileId
                val fileMap = HashMap<String, String>()
                // fileMap is only logged; the target passed on is the cache path built here.
                fileId?.let {
                    val path = buildCachePath(it, atlasFileRes.filePath)
                    fileMap[it] = path
                    Logger.v(TAG, "fileMap = $fileMap")

                    val downloadFileList = arrayListOf<StreamSyncFileParams>()
                    atlasFileRes.globalId?.let {
                        if (downloadShareCoverThumb(
                                entity,
                                atlasFileRes,
                                userId,
                                path,
                                fileId,
                                downloadFileList
                            )
                        ) {
                            // True means no atlas agent is registered, so the remaining entities
                            // are not processed either.
                            return
                        }
                    } ?: Logger.d(TAG, "transferDownloadCoverFileThumb globalId == null")
                } ?: Logger.d(TAG, "transferDownloadCoverFileThumb fileId == null")
            } else {
                SyncHelper.notifySync(AppContextHolder.getContext(), "atlas", 0)
                Logger.i(TAG, "transferDownloadCoverFileThumb : coverFile == null")
            }
        }
    }

    /**
     * 下载封面图
     */
    private fun downloadShareCoverThumb(
        entity: SharedAtlasEntity,
        atlasFileRes: AtlasFileRes,
        userId: String?, path: String?,
        fileId: String?,
        downloadFileList: java.util.ArrayList<StreamSyncFileParams>
    ): Boolean {
        // Builds the request for one cover thumbnail and adds it only when the user id and atlas
        // id are both set, then passes the list to the atlas agent; returns true only when no
        // agent is registered.
        val extraInfo = ExtraInfoSharedAlbum(
            entity.atlasId, true,
            atlasFileRes.globalId, FileUtil.getMimeType(atlasFileRes.filePath), true
        )
        extraInfo.userId = userId
        val fileParams = StreamSyncFileParams(
            "atlas",
            path, "", 0, fileId, 100, 0,
            "", ExtraInfoSharedAlbum.extraInfoToString(extraInfo),
            null, null, null
        )
        fileParams.sceneType = IOSceneType.DOWNLOAD_SHARE_THUMB.name
        fileParams.ssoid = extraInfo.userId
        fileParams.groupid = extraInfo.atlasId

        // ssoid and groupid are copied from the user id and atlas id; a request missing either is
        // logged and left out, but the agent is still called with the possibly empty list.
        if (fileParams.ssoid != null && fileParams.groupid != null) {
            downloadFileList.add(fileParams)
        } else {
            Logger.e(
                TAG,
                "downloadShareCoverThumb ssoid or groupid is null fileParams $fileParams"
            )
        }
        val atlasAgent = AgentManager.getAgent("atlas") ?: return true
        if (atlasAgent is AtlasAgent) {
            atlasAgent.downloadThumbFiles(downloadFileList)
        }
        return false
    }

    /**
     * Unlike the thumbnail methods, every valid entity goes into one list and the agent receives a
     * single downloadFiles call for the whole batch. Entities without fileId or sharedGlobalId are
     * skipped before a name is built, so they consume no index.
     */
    @Synchronized
    fun transferDownloadFileList(sharedAlbumList: List<SharedAlbumEntity>) {
        if (sharedAlbumList.isEmpty()) {
            Logger.d(TAG, "transferDownloadFileList : sharedAlbumList size = 0")
            return
        }
        Logger.d(TAG, "transferDownloadFileList : batch download")
        val downloadFileList = arrayListOf<StreamSyncFileParams>()
        var index = 0
        for (entity in sharedAlbumList) {
            if (entity.fileId == null) {
                Logger.d(TAG, "transferDownloadFileList  fileId == null")
                continue
            }
            if (entity.sharedGlobalId == null) {
                Logger.d(TAG, "transferDownloadFileList  sharedGlobalId == null")
                continue
            }
            // index increases for each entity that reaches here, even one whose path then turns
            // out empty; it offsets the timestamp by that many milliseconds so the names in one
            // batch differ.
            val path = buildShareFilePath(entity, index++)
            if (path.isEmpty()) {
                Logger.d(TAG, "transferDownloadFileList  filePath == null")
                continue
            }
            val extraInfo = ExtraInfoSharedAlbum(
                entity.atlasId, false,
                entity.sharedGlobalId, FileUtil.getMimeType(entity.filePath)
            )
            extraInfo.userId = entity.userId
            // The foreground flag is set to 1 only for full-file downloads; the thumbnail and
            // cover requests leave it unset.
            extraInfo.setmDownloadForeground(1)
            val fileParams = StreamSyncFileParams(
                "atlas",
                path, null, 0, entity.fileId, 100, 0,
                "", ExtraInfoSharedAlbum.extraInfoToString(extraInfo),
                null, null, null
            )
            fileParams.sceneType = IOSceneType.DOWNLOAD_SHARE_GALLERY.name
            fileParams.ssoid = extraInfo.userId
            fileParams.groupid = extraInfo.atlasId
            if (fileParams.ssoid != null && fileParams.groupid != null) {
                downloadFileList.add(fileParams)
            } else {
                Logger.e(
                    TAG,
                    "transferDownloadFileList ssoid or groupid is null fileParams $fileParams"
                )
            }
        }
        val atlasAgent = AgentManager.getAgent("atlas") ?: return
        if (atlasAgent is AtlasAgent) {
            atlasAgent.downloadFiles(downloadFileList)
        }
    }

    /**
     * Builds the public destination from the timestamp name and the text after the last dot in
     * filePath. For example, "IMG_1.jpg" at index 2 gives "Share" plus a 17-digit time 2 ms ahead
     * of now plus ".jpg". When type is 103, the md5 sits between "Share" and the time. A null
     * filePath gives an empty string, which the caller skips, and a name with no dot uses the
     * whole name as the extension.
     */
    private fun buildShareFilePath(entity: SharedAlbumEntity, index: Int): String {
        val name = entity.filePath ?: return ""
        val pathSpec = name.split("\\.".toRegex()).toTypedArray()
        val isVideo = entity.type == 103
        return (shareDir + File.separator + "Share"
                + (if (isVideo) entity.md5 else "")
                + buildTimestampName(index) + '.' + pathSpec[pathSpec.size - 1])
    }

    private fun buildTimestampName(index: Int): String {
        // Adding index milliseconds to the current time keeps names from one loop distinct even
        // when they are built within the same millisecond: indexes 0 and 1 yield times 1 ms apart.
        val date = Date(Calendar.getInstance().timeInMillis + index)
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe. The pattern gives 17 digits, with the hour on a 24-hour clock.
        val currentTime = SimpleDateFormat("yyyyMMddHHmmssSSS")
        return currentTime.format(date)
    }

    /**
     * Uses SharedAlbumDownloadCallback, so thumbnails already cached are pushed to listeners and
     * written to the database instead of downloaded again; the user id passed is null.
     */
    private fun checkThumbFiles(map: Map<String, String>, entity: SharedAlbumEntity): Map<String, String> {
        return collectMissingFiles(map, null, SharedAlbumDownloadCallback(), entity.sharedGlobalId)
    }

    /**
     * Processes entities one at a time. Each valid entity maps its file id to a cache path, an
     * existing thumbnail is reported immediately, and a missing one is sent to the agent as its
     * own request. The loop ends early when no atlas agent is registered.
     */
    @Synchronized
    fun transferDownloadThumb(sharedAlbumList: List<SharedAlbumEntity>) {
        Logger.i(TAG, "transferDownloadThumb : batch download")
        for (entity in sharedAlbumList) {
            val userId = entity.userId
            val fileId = entity.fileId
            val fileMap = HashMap<String, String>()
            if (fileId == null) {
                Logger.d(TAG, "transferDownloadThumbList fileId == null")
                continue
            }
            if (entity.sharedGlobalId == null) {
                Logger.d(TAG, "transferDownloadThumbList sharedGlobalId == null")
                continue
            }
            // The extension for the cache name comes from filePath, or from fileUri when filePath
            // is null.
            val filePath = entity.filePath ?: entity.fileUri
            fileMap[fileId] = buildCachePath(fileId, filePath)
            Logger.v(TAG, "fileMap = $fileMap")
            val missingFiles = checkThumbFiles(fileMap, entity)
            if (downloadShareThumb(missingFiles, entity, userId)) {
                return
            }
        }
    }

    /**
     * 下载缩略图
     */
    private fun downloadShareThumb(
        missingFiles: Map<String, String>,
        entity: SharedAlbumEntity, userId: String?
    ): Boolean {
        // Returns true only when there was something to download and no atlas agent exists, which
        // tells transferDownloadThumb to stop; an empty map returns false without contacting the
        // agent.
        if (missingFiles.isNotEmpty()) {
            val downloadFileList = arrayListOf<StreamSyncFileParams>()
            for ((fileId, path) in missingFiles) {
                val extraInfo = ExtraInfoSharedAlbum(
                    entity.atlasId, true,
                    entity.sharedGlobalId, FileUtil.getMimeType(entity.filePath)
                )
                extraInfo.userId = userId
                extraInfo.atlasId = entity.atlasId
                val fileParams = StreamSyncFileParams(
                    "atlas", path, null,
                    0, fileId, 100,
                    0, "", ExtraInfoSharedAlbum.extraInfoToString(extraInfo),
                    null, null, null
                )
                fileParams.sceneType = IOSceneType.DOWNLOAD_SHARE_THUMB.name
                fileParams.ssoid = extraInfo.userId
                fileParams.groupid = extraInfo.atlasId

                if (fileParams.ssoid != null && fileParams.groupid != null) {
                    downloadFileList.add(fileParams)
                } else {
                    Logger.e(
                        TAG,
                        "downloadShareThumb ssoid or groupid is null fileParams $fileParams"
                    )
                }
            }
            val atlasAgent = AgentManager.getAgent("atlas") ?: return true
            if (atlasAgent is AtlasAgent) {
                atlasAgent.downloadThumbFiles(downloadFileList)
            }
            return false
        }
        return false
    }

    fun clearLocalShareInfo() {
        // Deletes only regular files directly inside the cache directory; subdirectories are left
        // alone, and a failed delete is logged while the rest continue.
        val dir = File(cacheDir)
        if (dir.exists() && dir.isDirectory) {
            // listFiles can return null on an I/O error, in which case nothing is deleted.
            val list = dir.listFiles()
            if (list != null) {
                for (item in list) {
                    if (!item.exists() || !item.isFile) {
                        continue
                    }
                    if (!item.delete()) {
                        Logger.e(TAG, "clearLocalShareInfo, file delete failed.")
                    }
                }
            }
        } else {
            Logger.i(TAG, "clearLocalShareInfo, dir not exists.")
        }
    }
}
