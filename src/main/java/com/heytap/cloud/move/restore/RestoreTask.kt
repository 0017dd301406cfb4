/*
 * Base class for each restore module. A subclass names its config file and tag and supplies
 * parseCount and applyContent. countItems and restoreFrom read the whole file descriptor into a
 * string and hand it to those hooks. The plugin calls countItems during prepare, before
 * restoreFrom, and the maxCount stored there is what getMaxCount returns during restore.
 */
package com.heytap.cloud.move.restore

import androidx.annotation.CallSuper
import utils.CloudLog
import cloud.zenvevia.files.BackupListener
import java.io.FileDescriptor
import java.io.FileInputStream

//抽象的所有模块数据的恢复逻辑
abstract class RestoreTask {

    private var completeCount = 0 //已完成的数量
    private var maxCount = 0 //total数量

    fun getCompleteCount() = completeCount

    fun getMaxCount() = maxCount

    fun setCompleteCount(count: Int) {
        completeCount = count
    }

    @CallSuper
    open fun countItems(fd: FileDescriptor): Int {
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(fd)
            // Any read or parse failure leaves the total at 0, so a malformed file adds no items
            // instead of failing prepare.
            val content = String(fileInputStream.readBytes())
            maxCount = parseCount(content)
            CloudLog.warn(getTag(), "prepare content=$content, max count=$maxCount")
        } catch (e: Exception) {
            CloudLog.error(getTag(), "prepare ERROR = ${e.message}")
            maxCount = 0
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close()
                }
            } catch (e: Exception) {
                CloudLog.error(getTag(), "prepare close ERROR = ${e.message}")
            }
        }
        return maxCount
    }

    fun restoreFrom(fd: FileDescriptor, listener: BackupListener) {
        // Progress restarts from 0 on each call. Success is reported only if applyContent returns
        // without throwing, and any exception becomes onFlagChanged(false).
        completeCount = 0
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(fd)
            val content = String(fileInputStream.readBytes())
            CloudLog.warn(getTag(), "prepare content=$content")
            applyContent(content, listener)
            listener.onFlagChanged(true)
        } catch (e: Exception) {
            CloudLog.error(getTag(), "prepare ERROR = ${e.message}")
            listener.onFlagChanged(false)
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close()
                }
            } catch (e: Exception) {
                CloudLog.error(getTag(), "prepare close ERROR = ${e.message}")
            }
        }
    }

    abstract fun applyContent(content: String, listener: BackupListener)
    abstract fun parseCount(content: String): Int
    abstract fun getTag():String
    abstract fun getConfigFileName(): String
}
