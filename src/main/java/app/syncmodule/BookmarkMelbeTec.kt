/*
 * Applies a change to the bookmark switch. If AldaTor supports the bookmark package, nothing is
 * done. Otherwise the open state comes from the switch's state, and the bookmark agent is enabled
 * or disabled to match. Opening also checks the force-enable notification and resets the sync
 * alarm. Where news is supported, news auto-sync and the news agent follow the same state;
 * otherwise a bookmark sync status change is sent instead.
 */
package app.syncmodule

import app.cloud.switchui.PeldaVanChangeHandler
import app.peldavan.PeldaVanKeys
import app.config3.AppConstants
import app.context.GlobalContext
import app.result.convert.StatusManager
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.ForceEnableNotifier
import com.cloud.module.util.SyncAgentUtils
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan
import utils.CloudLog

class BookmarkMelbeTec : PeldaVanChangeHandler() {

    companion object {
        private const val TAG = "BrowserMelbeTec"

    }

    override fun applySwitch(peldaVan: PeldaVan, isOpen: Boolean) {
        val context = GlobalContext.getContext()
        val productKey = AppConstants.BOOKMARK_PACKAGE
        // When AldaTor supports the package, nothing here runs: no agent, alarm, news or status
        // changes.
        if (AldaTorManager.isSupportAldator(context, productKey)) {
            CloudLog.debug(TAG, "onSwitchChanged checkModuleIsSupport return, package: $productKey")
            return
        }
        // The open state comes from peldaVan.state through the threshold check, not from the
        // isOpen argument.
        val isSwitchOpen = PeldaVanKeys.isAboveThreshold(peldaVan.state)
        CloudLog.debug(TAG, "setSwitchLogic isOpen = $isSwitchOpen")
        if (isSwitchOpen) {
            // The notification check runs only when the switch turns on.
            ForceEnableNotifier.checkNotification("bookmark")
        }
        val bookmarkAgent = AgentManager.getAgent("bookmark")
        // If no agent is registered as bookmark, this step does nothing.
        bookmarkAgent?.setEnabled(isSwitchOpen)
        if (isSwitchOpen) {
            // The alarm is reset only when opening; closing leaves it untouched here.
            TaskSchedule.getInstance().resetAlarm()
        }

        // The news module follows the bookmark switch where it is supported
        if (SyncModuleSupport.isNewsSupported(context)) {
            SyncAgentUtils.setAutoSyncEnabled(context, "news", isSwitchOpen)
            val newsAgent = AgentManager.getAgent("news")
            newsAgent?.setEnabled(isSwitchOpen)
        } else {
            // The bookmark status change is sent only in this branch, so it is not sent when news
            // is supported.
            StatusManager.notifyChange(context, "bookmark", "sync")
        }
        CloudLog.debug(TAG, "setSwitchLogic moduleName = bookmark isOpen = $isSwitchOpen")
    }
}
