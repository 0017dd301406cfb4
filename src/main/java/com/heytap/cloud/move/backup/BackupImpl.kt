/*
 * Base class for one backup item. A subclass builds a local file once, and backup then copies that
 * file's text into a descriptor supplied by the host and reports the outcome through a
 * BackupListener. generateIfNeeded checks the generated flag, which subclasses set themselves.
 * Preview and prepare also trigger generation, so counts and size are ready before backup runs.
 * The subclass fills maxCount and fileSize, which are read back as itemCount and previewDataSize.
 */
package com.heytap.cloud.move.backup

import app.context.GlobalContext
import utils.CloudLog
import cloud.zenvevia.files.BackupFileUtils
import cloud.zenvevia.files.BackupListener
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.OutputStreamWriter

abstract class BackupImpl {

    /**
     * Number of items the subclass recorded; once writing succeeds it is reported as this item's
     * completed count.
     */
    var maxCount: Int = 0

    /**
     * Stays 0 until writeContent runs, so the preview and prepare logs show 0 before any backup.
     */
    private var completedCount: Int = 0

    var fileSize: Long = 0L

    var generated: Boolean = false

    val itemCount: Int
        get() = maxCount

    val previewDataSize: Long
        get() = fileSize

    abstract val logTag: String

    abstract fun getFileName(): String

    /**
     * Relies on the subclass to set generated; while it stays false, every call generates again.
     */
    private fun generateIfNeeded() {
        if (generated) {
            return
        }
        generateLocalData()
    }


    /**
     * 生成本地文件
     */
    abstract fun generateLocalData()

    protected fun writeContent(descriptor: FileDescriptor, localFilePath: String, backupListener: BackupListener) {
        //1.读取本地文件写入到备份文件
        val content = BackupFileUtils.readStringFromFile(localFilePath)
        // An empty file fails the item before the descriptor is opened.
        if (content.isEmpty()) {
            CloudLog.error(logTag, "backup ERROR content is null")
            backupListener.onFlagChanged(false)
            return
        }

        var outputStreamWriter: OutputStreamWriter? = null
        try {
            // The whole item counts as complete at once, but the count reaches the listener only
            // after write and flush succeed.
            completedCount = maxCount
            outputStreamWriter = OutputStreamWriter(FileOutputStream(descriptor), "UTF-8")
            outputStreamWriter.write(content)
            outputStreamWriter.flush()
            backupListener.onCodeReceived(completedCount)
            backupListener.onFlagChanged(true)
        } catch (e: Exception) {
            CloudLog.error(logTag, "backup write content error = ${e.message}")
            backupListener.onFlagChanged(false)
        } finally {
            try {
                outputStreamWriter?.close()
            } catch (e: Exception) {
                CloudLog.error(logTag, "backup write content close error = ${e.message}")
            }
        }
    }

    fun backup(descriptor: FileDescriptor?, backupListener: BackupListener) {
        if (descriptor == null) {
            CloudLog.error(logTag, "backup ERROR fileDescriptor is null, backupPath=$descriptor")
            backupListener.onFlagChanged(false)
            return
        }
        //尚未生成时生成本地文件
        generateIfNeeded()

        //1.读取本地文件写入到备份文件
        val localFilePath = BackupFileUtils.getBackupFilePath(GlobalContext.getContext(), getFileName())
        // A missing path fails only this item; the listener receives false and no write is
        // attempted.
        if (localFilePath.isNullOrEmpty()) {
            CloudLog.error(logTag, "backup ERROR localFilePath is null")
            backupListener.onFlagChanged(false)
            return
        }
        writeContent(descriptor, localFilePath, backupListener)
    }

    fun onPreview() {
        generateIfNeeded()
        CloudLog.debug(logTag, "onPreview: count=$completedCount, size = $fileSize")
    }

    fun onPrepare() {
        generateIfNeeded()
        CloudLog.debug(logTag, "prepare: count=$completedCount, size = $fileSize")
    }

}
