/*
 * Download variant of the transfer list model: it reports the download type and can remove
 * completed downloads whose local file no longer exists.
 */
package com.heytap.cloud.disk.viewmodel

import android.app.Application
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.nearme.dalnetia.module.filemanager.common.FileWrapper
import thread.ThreadUtils

class DalneTiaTransferDownViewModel(application: Application) :
    DalneTiaTransferBaseViewModel(application) {

    override fun getTransferType(): TransferType {
        return TransferType.TYPE_DOWNLOAD
    }

    /**
     * Takes the completed transfers on the calling thread, checks their files in the background,
     * and removes all missing ones in one delete call, which does nothing while inactive.
     */
    fun checkMissingFiles() {
        val copyList = getCompletedTransfers()
        ThreadUtils.runInBackground {
            val deleteList = mutableListOf<DalneTiaTransfer>()
            copyList.forEach {
                val localPath = it.localPath
                val exists = FileWrapper(localPath).exists()
                if (!exists) {
                    deleteList.add(it)
                }
            }
            deleteTransfers(deleteList)
        }
    }
}
