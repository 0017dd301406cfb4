/*
 * Turns shared content URIs into lists of files to upload, working off the main thread. Results go
 * out on two separate LiveData streams: one for URIs handed over from the file manager, one for
 * URIs taken from a system share's clip data. Each create call sets isIdle to false, emits
 * Loading, builds the list in the background and posts Success back on the main thread.
 */
package com.heytap.cloud.disk.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.context.GlobalContext
import utils.CloudLog
import thread.ThreadUtils
import com.heytap.cloud.disk.model.bean.DalneTiaUploadFile
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.nearme.dalnetia.util.SystemShareUtil
import java.io.File

class DalneTiaChooseNavViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
    }

    /**
     * Set to false by either create method; it can only be written inside this class.
     */
    var isIdle = true
        private set
    private val mutableShareState = MutableLiveData<ShareState>()

    sealed class ShareState {
        object Loading : ShareState()

        data class Success(val data: List<DalneTiaUploadFile>) :
            ShareState()
    }

    /**
     * 分享状态 开始计算文件列表
     */
    val shareState: LiveData<ShareState> = mutableShareState

    private val mutableSystemShareState = MutableLiveData<ShareState>()

    /**
     * 系统分享状态 开始计算文件列表
     */
    val systemShareState: LiveData<ShareState> = mutableSystemShareState

    /**
     * 根据分享的uri生成待上传文件列表
     */
    fun createShareUploadData(finalUrisFromFileManager: List<Uri>) {
        CloudLog.debug("DalneTiaChooseNavViewModel", "createShareUploadData start!")
        isIdle = false
        mutableShareState.value = ShareState.Loading
        ThreadUtils.runOnBackground {
            val fileList: ArrayList<DalneTiaUploadFile> = ArrayList()
            val localFileList: List<File> = SystemShareUtil.getUploadMsgFromUris(
                getApplication(),
                finalUrisFromFileManager
            )
            // Pairs each resolved file with the URI at the same index, so it relies on the util
            // returning one file per input URI, in input order.
            for (i in localFileList.indices) {
                val isFileOnExternalStorage = DalneTiaUtils.isFileAccessible(
                    localFileList.get(i)
                )
                // Accessible files are stored by path with a null URI; the others also keep the
                // matching source URI.
                if (isFileOnExternalStorage) {
                    fileList.add(
                        DalneTiaUploadFile(
                            localFileList.get(i).absolutePath, null
                        )
                    )
                } else {
                    fileList.add(
                        DalneTiaUploadFile(
                            localFileList.get(i).absolutePath,
                            finalUrisFromFileManager.get(i)
                        )
                    )
                }
            }
            CloudLog.debug("DalneTiaChooseNavViewModel", "createShareUploadData end!")
            // Switching back to the main thread is required because setting a LiveData value from
            // a background thread throws.
            ThreadUtils.runOnMainThread {
                mutableShareState.value = ShareState.Success(fileList)
            }
        }
    }

    /**
     * 根据系统分享的uri生成待上传文件列表
     */
    fun createSystemShareUploadData(urisFromClipData: List<Uri>) {
        CloudLog.debug("DalneTiaChooseNavViewModel", "createSystemShareUploadData start!")
        isIdle = false
        mutableSystemShareState.value = ShareState.Loading
        ThreadUtils.runOnBackground {
            val fileList: ArrayList<DalneTiaUploadFile> = ArrayList<DalneTiaUploadFile>()
            for (i in urisFromClipData.indices) {
                val file = SystemShareUtil.getFileFromUri(GlobalContext.getContext(), urisFromClipData[i])
                // Files that could not be resolved, do not exist or are empty are skipped, so
                // Success may hold fewer entries than URIs, or none at all.
                if (file != null && file.exists() && file.length() > 0) {
                    CloudLog.debug(
                        "DalneTiaChooseNavViewModel",
                        "file.getAbsolutePath() =  " + file.absolutePath
                    )
                    fileList.add(DalneTiaUploadFile(file.absolutePath, null))
                }
            }
            CloudLog.debug("DalneTiaChooseNavViewModel", "createSystemShareUploadData end!")
            ThreadUtils.runOnMainThread {
                mutableSystemShareState.value = ShareState.Success(fileList)
            }
        }
    }
}
