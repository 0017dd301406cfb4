/*
 * Handles the outcome of one offline-package download for a given appId and version, running each
 * outcome on an IO coroutine. On success the file goes to handleDownloadedFile with the patch
 * flag, and then success is reported. On failure the callback is told, appId and version are
 * passed to the DAO's runInTransaction, and a failed patch is retried once as a full download with
 * the same callback.
 */
package com.braratra.lanvidex.core

import callback.DownloadCallback
import com.braratra.lanvidex.db.LanviDexDatabase
import com.braratra.lanvidex.entity.DownloadParam
import dao.DownloadInfoDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lanvidex.logging.LoggerHolder
import java.io.File

/**
 * 离线包下载类
 */
internal class LanviDexDownloader(

    private val appId: String,

    private val version: Int,

    private val download: SingleFileDownload,

    private val param: DownloadParam,

    private val downloadResource: DownloadResource?,

    private val callback: DownloadCallback,

    private val tag: String
) {

    fun onDownloadSuccess(downloadFile: File) {
        CoroutineScope(Dispatchers.IO).launch {
            val isPatch = param.isPatch()
            LoggerHolder.getLogger()
                .d(tag, "onDownloadSuccess downloadFile: $downloadFile, isPatch:$isPatch")

            if (isPatch) {
                // 有可能是全量包
                handlePatchDownload(downloadFile)
            } else {
                // 全量包，则将文件存储能持久存储的地方
                handleFullDownload(downloadFile)
            }
        }
    }

    /**
     * A failed patch can reach the callback twice: first this failure, then the result of the
     * full-download retry.
     */
    fun onDownloadFail(errorCode: Int, errorMsg: String, e: Exception?) {
        CoroutineScope(Dispatchers.IO).launch {
            LoggerHolder.getLogger().e(
                tag,
                "onDownloadFail isPatch:" + param.isPatch() + ", errorCode:" + errorCode + ", errorMsg:" + errorMsg + ", e:" + e?.message
            )
            callback.onDownloadFail(errorCode, errorMsg, e)
            // 把当前的app的DownloadInfo置为无效状态
            val downloadInfoDao: DownloadInfoDao? = LanviDexDatabase.getInstance()?.downloadInfoDao()

            // Skipped without error when the database instance or its DAO is null.
            downloadInfoDao?.runInTransaction(appId, version)

            if (param.isPatch()) {
                // 走保底全量
                fallbackToFull()
            }
        }
    }

    private fun fallbackToFull() {
        // The patch flag is cleared first, so a failure of the full download does not start
        // another fallback.
        param.setPatch(false)
        download.download(param, downloadResource, callback)
    }

    private fun handlePatchDownload(downloadFile: File) {
        // 有可能是全量包

        handleDownloadedFile(downloadFile, true, appId, version)
        callback.onDownloadSuccess()
    }

    private fun handleFullDownload(downloadFile: File) {
        handleDownloadedFile(downloadFile, false, appId, version)
        callback.onDownloadSuccess()
    }
}
