/*
 * Routes finished shared-album downloads to registered listeners and to the local shared-album
 * database. dispatchDownload reads each file's extra info into an ExtraInfoSharedAlbum. It sends
 * cover files to handleCoverDownload and all other files to handleThumbDownload. handleBatchResult
 * handles a whole batch: it adds successful files to the media store and saves their download
 * paths, while notifyProgress only forwards progress. Listener lists come from the
 * SharedAlbumDownloadObserver singleton, and the public methods synchronize on this one instance
 * so their work never interleaves.
 */
package com.cloud.base.commonsdk.atlas

import android.text.TextUtils
import app.support.AppContextHolder
import com.cloud.base.commonsdk.atlas.callback.SharedAlbumDownloadObserver
import com.cloud.base.commonsdk.atlas.database.impl.SharedAlbumDaoImpl
import com.cloud.base.commonsdk.atlas.database.impl.SharedAtlasDaoImpl
import com.cloud.framework.io.api.TransferBizErrorType
import com.cloud.framework.io.impl.bean.ExtraInfoSharedAlbum
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import logging.Logger
import media.MediaFileHelper

class SharedDownloadProcessHelper private constructor() {
    companion object {
        val instance: SharedDownloadProcessHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedDownloadProcessHelper()
        }
    }
    /**
     * 分享相册封面下载逻辑分发
     */
    private fun handleCoverDownload(album: ExtraInfoSharedAlbum, fileParams: StreamSyncFileParams) {
        // Cover results go to the thumb listener list, not to the general download listeners used
        // for other files.
        val listeners = SharedAlbumDownloadObserver.instance.getThumbListeners()
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                Logger.log("SharedDownloadProcessHelper",
                    "sharedThumbDownloadProcess : " + "atlasId = "
                        + album.atlasId + " , filePath = " + fileParams.filePath
                )
                listener.onCoverThumbSuccess(
                    album.atlasId,
                    fileParams.filePath
                )
            }
        }
        //更新封面路径
        SharedAtlasDaoImpl.getInstance().updateCoverPath(
            album.atlasId,
            fileParams.filePath
        )
        //变更封面对应的相册
        val queryAll = SharedAtlasDaoImpl.getInstance().queryAll()
        // One file can be the cover of several albums, so one download also fills in every other
        // album whose cover has the same fileId. For example, if atlases A and B both use file 42
        // as their cover, both get the path when A's cover arrives.
        if (!queryAll.isNullOrEmpty()) {
            for (atlasEntity in queryAll) {
                val coverFile = atlasEntity.coverFile
                if (coverFile != null) {
                    val fileId = coverFile.fileId
                    // The downloaded album itself is excluded because it was already notified and
                    // updated above.
                    if (fileId == fileParams.fileId && atlasEntity.atlasId != album.atlasId) {
                        if (listeners.isNotEmpty()) {
                            for (listener in listeners) {
                                Logger.log("SharedDownloadProcessHelper",
                                    "sharedThumbDownloadProcess : " + "atlasId = "
                                        + atlasEntity.atlasId + " , filePath = " + fileParams.filePath
                                )
                                listener.onCoverThumbSuccess(
                                    atlasEntity.atlasId,
                                    fileParams.filePath
                                )
                            }
                        }
                        SharedAtlasDaoImpl.getInstance().updateCoverPath(
                            atlasEntity.atlasId,
                            fileParams.filePath
                        )
                    }
                }
            }
        }
    }

    /**
     * 分享缩略图下载逻辑分发
     */
    private fun handleThumbDownload(album: ExtraInfoSharedAlbum, fileParams: StreamSyncFileParams) {
        // Item listeners hear first about the item named in the extra info, then about any other
        // items that point at the same file.
        val listeners = SharedAlbumDownloadObserver.instance.getListeners()
        // With no extraInfo, nothing is persisted either, because the thumb path
        // update sits inside this check.
        if (fileParams.extraInfo != null) {
            for (listener in listeners) {
                Logger.log("SharedDownloadProcessHelper",
                    "thumbDownloadProcess : observer 1 " + " " +
                        "globalId == " + album.item_id + " ，" + "filePath == "
                        + fileParams.filePath
                )
                listener.onThumbSuccess(
                    album.item_id,
                    fileParams.filePath
                )
            }
            val itemId = album.item_id
            val `val` = SharedAlbumDaoImpl.getInstance().updateThumbPath(
                itemId,
                fileParams.filePath
            )
            // The fan-out to sibling items runs only when the first path update returns a positive
            // count; a result of zero skips it.
            if (`val` > 0) {
                val fileId = fileParams.fileId
                val itemIds = SharedAlbumDaoImpl.getInstance().findItemIdsByFileId(fileId)
                itemIds?.let {
                    for (id in it) {
                        // Blank ids are skipped, so no listener and no update receives an empty
                        // item id.
                        if (TextUtils.isEmpty(id)) {
                            continue
                        }
                        for (listener in listeners) {
                            Logger.log("SharedDownloadProcessHelper",
                                "thumbDownloadProcess : observer 2 " + " " +
                                    "globalId == " + id + " ，" + "filePath == "
                                    + fileParams.filePath
                            )
                            listener.onThumbSuccess(id, fileParams.filePath)
                        }
                        // Each sibling item is given the same local file path as the original
                        // item.
                        SharedAlbumDaoImpl.getInstance().updateThumbPath(
                            id,
                            fileParams.filePath
                        )
                    }
                }
            }
        }
    }

    /**
     * Listeners first receive the whole list, failed entries included, before any media store or
     * database work starts.
     */
    @Synchronized
    fun handleBatchResult(arrayList: List<StreamSyncFileParams>) {
        val listeners = SharedAlbumDownloadObserver.instance.getListeners()
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.onDownloadFinish(arrayList)
            }
        }
        for (fileParams in arrayList) {
            val album = ExtraInfoSharedAlbum.resolve(
                fileParams.extraInfo
            )
            // Only entries whose result equals the SUCCESS type are added and saved; failures show
            // up only in the onDownloadFinish list.
            if (fileParams.result == TransferBizErrorType.SUCCESS.type) {
                MediaFileHelper.getInstance()
                    .addFile(AppContextHolder.getContext(), fileParams.filePath)
                // Flush is called once for each successful file, not once per batch.
                MediaFileHelper.getInstance()
                    .flush(AppContextHolder.getContext())
                // Stores the finished file's path under the item id taken from its extra info.
                SharedAlbumDaoImpl.getInstance().updateDownloadPath(album.item_id,fileParams.filePath
                )
            }
        }
    }

    /**
     * 分享资源下载进度变更
     */
    @Synchronized
    fun notifyProgress(sharedGlobalId: String, value: Double) {
        // Progress is forwarded as given; sharedGlobalId and value are neither checked nor stored.
        val listeners = SharedAlbumDownloadObserver.instance.getListeners()
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.onDownloadProgress(sharedGlobalId, value)
            }
        }
    }

    /**
     * 分享下载逻辑分发
     */
    @Synchronized
    fun dispatchDownload(fileParams: StreamSyncFileParams) {
        // The same extra info decides both the branch and which ids the handlers update.
        val album = ExtraInfoSharedAlbum.resolve(fileParams.extraInfo)
        //针对不同业务进行下载
        if (album.isCover) {
            handleCoverDownload(album, fileParams)
        } else {
            handleThumbDownload(album, fileParams)
        }
    }

}
