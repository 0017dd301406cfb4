/*
 * Parses push message JSON into FullBackupContent and passes the inner content to a SceneHandler
 * chosen by its scene string. The handler map is built lazily on the first message and holds
 * FullBackupPushHandler under its insufficientSpaceTag key. Any exception from parsing or handling
 * is logged and dropped, so process never throws.
 */
package com.heytap.cloud.backuprestore.push

import android.content.Context
import backuprestore.fullbackup.FullBackupPushHandler
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.push.bean.FullBackupContent
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.push.bean.CloudMessage
import com.heytap.cloud.push.manager.MessageProcessor

class FullBackupParser: MessageProcessor {
    private val tag = "FullBackupParser"
    private val parserMap: Lazy<HashMap<String, SceneHandler>> = lazy {
        hashMapOf<String, SceneHandler>().also {
            it[FullBackupPushHandler.insufficientSpaceTag] = FullBackupPushHandler()
        }
    }
    override fun process(context: Context, messageContent: String, message: CloudMessage?) {
        try {
            val content = GsonUtil.fromJson(messageContent, FullBackupContent::class.java)
            // A scene with no registered handler gives null, so handle is skipped and the message
            // is ignored.
            parserMap.value[content.innerContent.scene]?.handle(content.innerContent)
        } catch (e :Exception){
            BackupRestoreLog.error(tag, e.message ?: "")
        }
    }
}
