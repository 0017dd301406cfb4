/*
 * Handles a log push message. It parses the JSON text, takes its content object and serializes it
 * back to a string. That string goes to HLogHelper and then AldaTorManager, and a log_push_report
 * event is then reported through the BackupProvider service.
 */
package app.cloud.logpush

import android.content.Context
import com.google.gson.JsonObject
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.push.bean.CloudMessage
import com.heytap.cloud.push.manager.MessageProcessor
import com.heytap.cloud.router.service.backup.BackupProvider
import utils.CloudLog
import app.log.HLogHelper
import cloud.fendarel.CloudRouter

/**
 * @ClassName CloudLogMsgProcessor
 * @Description 处理日志推送消息，把其中的 content 交给日志组件处理
 */
class CloudLogMsgProcessor : MessageProcessor {

    private val tag = "CloudLogMsgProcessor"

    override fun process(context: Context, messageContent: String, message: CloudMessage?) {
        try {
            val pushJsonObject = GsonUtil.parseJson(messageContent, JsonObject::class.java)
            val content = pushJsonObject.getAsJsonObject("content")
            val cloudLogContent = GsonUtil.toString(content)

            // The same serialized content goes to HLogHelper first and then to AldaTor; the
            // report follows only if both return normally.
            HLogHelper.checkPushContent(cloudLogContent)
            AldaTorManager.instance.handlePushContent(cloudLogContent)
            CloudRouter.getInstance().getService(BackupProvider::class.java).reportEvent(context, tag, "log_push_report", 1, true)

        } catch (e: Exception) {
            // Any failure is logged here and not rethrown to the caller, whether it comes from
            // malformed JSON, a content field that is not an object, either handler or the report.
            CloudLog.error(tag, "processLogPushMessage fail, error: ${e.message}")
        }
    }
}
