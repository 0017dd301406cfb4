/*
 * Decides whether a media item is an Olive image and deletes a single cloud file. Each piece of
 * work runs off the main thread and hands its result back through a new LiveData. The olive check
 * can be started early with startCheckOlive, which runs isOlive on the IO executor and keeps the
 * FutureTask in mCheckOliveTask. isOlivePhoto later goes through checkOliveAsync, which waits on
 * that task if it exists or otherwise runs isOlive itself, then delivers the value inside
 * runOnMain. Deletion wraps the one file into a request and posts the repository's response.
 */
package com.heytap.cloud.disk.viewmodel

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.disk.model.DalneTiaListDataRepository
import com.heytap.cloud.disk.model.net.bean.DeleteFileInfo
import com.heytap.cloud.disk.model.net.bean.DeleteFileRequestParams
import com.heytap.cloud.disk.model.net.bean.DeleteOrRecoveryFileResponseData
import com.heytap.cloud.disk.model.net.bean.FileTypeExtension
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.nearme.dalnetia.template.viewpager.media.MediaEntity

import utils.CloudLog
import thread.ThreadUtils

import java.util.concurrent.FutureTask

class DalneTiaCloudImgViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "DalneTiaCloudImgViewModel"
    }

    private val repository: DalneTiaListDataRepository = DalneTiaListDataRepository()
    /**
     * Set only by the first startCheckOlive call and never reset in this class, so every later
     * checkOliveAsync call reuses its result.
     */
    private var mCheckOliveTask: FutureTask<Boolean>? = null

    /**
     * 校验是否为Olive Image:本地缓存的判断缓存的文件，json缓存的判断json字段，都没有返回false
     */
    private fun isOlive(entity: MediaEntity): Boolean {
        // An empty local path, or one whose file is gone, falls back to the extension JSON from
        // the server; only an existing local file is inspected directly.
        if (entity.localPath.isNullOrEmpty() || !FileUtil.fileExists(entity.localPath)) {
            val extensionFromServer = entity.fileEntity.fileExtension
            var isFromServer = false
            if (!TextUtils.isEmpty(extensionFromServer)) {
                try {
                    val fileTypeExtension = GsonUtil.fromJson(extensionFromServer, FileTypeExtension::class.java)
                    // For example, a parsed olive of 1 gives true, while 0, a negative value or a
                    // parse exception leaves false.
                    isFromServer = fileTypeExtension.olive > 0
                    CloudLog.debug(TAG, "Gson parseJson $fileTypeExtension")
                } catch (e: Exception) {
                    CloudLog.error(TAG, " Gson parseJson exception message ${e.message}")
                }
            }
            return isFromServer
        }
        val supportFileFormat: Boolean =
            DalneTiaUtils.isOliveFile(entity.localPath)
        return supportFileFormat
    }

    fun deleteFile(
        bean: DeleteFileInfo,
        folderId: String
    ): LiveData<CloudAppBaseResponse<DeleteOrRecoveryFileResponseData>> {
        // A new LiveData is made per call, and the repository response is posted to it from the
        // worker thread.
        return MutableLiveData<CloudAppBaseResponse<DeleteOrRecoveryFileResponseData>>().also {
            ThreadUtils.runOnWorker {
                val dataList = arrayListOf(bean)
                val requestParams = DeleteFileRequestParams(dataList)
                it.postValue(repository.actionDeleteFiles(requestParams, folderId))
            }
        }
    }

    private fun checkOliveAsync(mMediaEntity: MediaEntity, doLiveData: (Boolean) -> Unit) {
        ThreadUtils.runOnIo {
            // a pending check from startCheckOlive wins; a failed one counts as not olive
            val olivePhoto: Boolean = mCheckOliveTask?.let {
                var checked = false
                try {
                    // get() blocks this IO thread until the submitted task has finished.
                    checked = it.get()
                    CloudLog.debug(TAG, "checkOlivePhoto olivePhoto:$checked")
                } catch (e: java.lang.Exception) {
                    CloudLog.error(
                        TAG,
                        "checkOlivePhoto mCheckOliveTask.get() Exception msg:" + e.message
                    )
                }
                checked
            } ?: isOlive(mMediaEntity).also {
                CloudLog.debug(TAG, "checkOlivePhoto isOlivePhoto(mMediaEntity) value :$it")
            }
            doLiveData(olivePhoto)
        }
    }

    fun isOlivePhoto(mMediaEntity: MediaEntity): MutableLiveData<Boolean> {
        return MutableLiveData<Boolean>().also { liveData ->
            checkOliveAsync(mMediaEntity) { olive ->
                ThreadUtils.runOnMain {
                    liveData.value = olive
                }
            }
        }
    }

    fun startCheckOlive(mMediaEntity: MediaEntity) {
        // A second call while a task exists returns at once, even when it is given a different
        // entity.
        if (mCheckOliveTask != null) return
        mCheckOliveTask = FutureTask<Boolean> {
            isOlive(mMediaEntity)
        }
        ThreadUtils.ioExecutor().submit(mCheckOliveTask)
    }
}
