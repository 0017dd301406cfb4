/*
 * Watches configuration-change broadcasts during backup or restore and reports a full-screen limit
 * to the registered LimitListener when the top screen is full. registerListener stores the
 * listener and registers the receiver, and applyCategory supplies the server config that can
 * switch the check off. Each broadcast is handled on the task executor, and only when full backup
 * is supported.
 */
package app.backup.condition

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import backuprestore.limit.GlobalChangeManager
import backuprestore.limit.LimitListener
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.TopScreenUtils
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient
import com.heytap.cloud.server.config.module.backup.bean.category.FullScreen
import app.context.GlobalContext
import thread.ThreadUtils

class FullScreenBrLimitCondition(private val conditionName: String): GlobalChangeManager {
    private val tag = "FullScreenBRLimitCondition"

    private var listener: LimitListener? = null

    /**
     * Null until applyCategory runs; while it is null the full-screen check still runs, since only
     * an explicit false skips it.
     */
    private var serverConfig: FullScreen? = null

    private val screenReceiver = ConfigChangeReceiver(this)

    override fun getTag(): String {
        return conditionName
    }

    private fun onScreenConfigChanged(context: Context) {
        topScreenIsFull(context)
    }

    private fun topScreenIsFull(context: Context) {
        val logger = BackupRestoreLog
        logger.info(tag, " $tag topScreenIsFull mBRFullScreenLimitServerConfig:$serverConfig")
        if (serverConfig?.startCheckFullScreen == false) {
            logger.debug(tag, "topScreenIsFull mBRFullScreenLimitServerConfig:$serverConfig")
            return
        }

        if (TopScreenUtils.isTopScreenFull(context)) {
            logger.debug("FullScreenBRLimitCondition", "ScreenOrientReceive topScreenIsFull")
            // Reports under conditionName, not tag, with code 110 and the full-screen limit error.
            listener?.onCheckErrorWithCode(conditionName, 110, BackupRestoreCode.fullScreenLimit())
        }
    }

    override fun registerListener(
        context: Context,
        brLimitConditionListener: LimitListener
    ) {
        listener = brLimitConditionListener

        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED)
        try {
            BackupRestoreLog.debug(tag, " $tag register")
            // Registers on the global application context, not on the context passed in. If
            // registration throws, the listener is still stored but no broadcasts arrive.
            GlobalContext.getContext().registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } catch (e: Exception) {
            BackupRestoreLog.error(tag, "register Exception $e, msg:${e.message}")
        }
    }

    override fun applyConfig(brExecuteConfigParam: BrExecuteConfigParam) {

    }

    override fun applyCategory(brLimitConditionServerConfig: FastStableEfficient) {
        // Throws ClassCastException if the category is not a FullScreen.
        serverConfig = brLimitConditionServerConfig as FullScreen
    }

    override fun toString(): String {
        return "FullScreenBRLimitCondition ${hashCode()}"
    }

    private class ConfigChangeReceiver(private val owner: FullScreenBrLimitCondition): BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // onReceive runs on the main thread, so the check is moved to the task executor.
            ThreadUtils.taskExecutor().execute {
                if (!CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
                    return@execute
                }

                owner.onScreenConfigChanged(context)
            }
        }
    }

}
