/*
 * Opens a ParcelFileDescriptor for a backup file through AppDataFileManager, but only for paths
 * under the Wx data zip files directory.
 */
package com.cloud.base.commonsdk.backup.data.net

import android.os.ParcelFileDescriptor
import android.text.TextUtils
import com.cloud.base.commonsdk.backup.module.wx.WxBackupConstants
import db.AppDataFileManager
import e5.FileDescriptorCreator
import logging.Logger

object WxFileDescriptorCreator : FileDescriptorCreator {
    const val TAG = "WxFileDescriptorCreator"

    override fun create(module: String, filePath: String, extra: String?): ParcelFileDescriptor? {
        Logger.d(TAG, "create module:$module filePath:$filePath")
        // Empty paths and paths outside that prefix return null without opening anything; module
        // is only logged and extra is not used.
        if (!TextUtils.isEmpty(filePath)
            && filePath.startsWith(WxBackupConstants.WxPathConstants.WX_DATA_DATA_ZIP_FILES_PATH)
        ) {
            return AppDataFileManager.instance.openAppDataFile(filePath)
        }
        return null
    }
}
