/*
 * Decides at start whether a backup or restore is blocked because the top screen is full.
 * checkBeforeStart stores the server config and must come before check. check returns the
 * full-screen limit only when that config is present, startCheckFullScreen is true and the top
 * screen is full; otherwise it returns no limit.
 */
package app.backup.condition

import backuprestore.limit.BRExecuteConfigParam as BrExecuteConfigParam
import backuprestore.limit.StartChecker
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.TopScreenUtils
import com.heytap.cloud.server.config.module.backup.bean.category.FastStableEfficient
import com.heytap.cloud.server.config.module.backup.bean.category.FullScreen
import app.context.GlobalContext

class FullScreenStartChecker: StartChecker {
    private val tag = "FullScreenStartChecker"

    private var serverConfig: FullScreen? = null

    override fun checkBeforeStart(brExecuteConfigParam: BrExecuteConfigParam, brLimitConditionServerConfig: FastStableEfficient) {
        // Throws ClassCastException for a category other than FullScreen.
        serverConfig = brLimitConditionServerConfig as FullScreen
    }

    override fun check(): BackupRestoreCode {
        BackupRestoreLog.debug(tag, "check startCheckFullScreen: $serverConfig")
        val fullscreen = serverConfig?.startCheckFullScreen ?: false
        return if (fullscreen && TopScreenUtils.isTopScreenFull(GlobalContext.getContext())) {
            BackupRestoreCode.fullScreenLimit()
        } else {
            BackupRestoreCode.noLimit()
        }
    }

    override fun toString(): String {
        return tag
    }

}
