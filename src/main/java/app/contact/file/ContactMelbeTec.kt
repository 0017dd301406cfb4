/*
 * Applies a switch change to the contacts module, unless AldaTor supports the contacts package. It
 * derives on or off from the switch's state value, notifies when turning on, enables or disables
 * the contact agent and resets the schedule alarm on turning on. It then signals a sync status
 * change for contact.
 */
package app.contact.file

import app.cloud.switchui.PeldaVanChangeHandler
import app.peldavan.PeldaVanKeys
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.StatusManager
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.ForceEnableNotifier
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan

class ContactMelbeTec : PeldaVanChangeHandler() {
    override fun applySwitch(peldaVan: PeldaVan, enabled: Boolean) {
        val context = GlobalContext.getContext()
        // When AldaTor supports the contacts package, this handler does nothing: the agent state,
        // alarm and status stay unchanged.
        if (AldaTorManager.isSupportAldator(context, "com.android.contacts")) {
            CloudLog.debug(TAG, "onSwitchChanged checkModuleIsSupport return, package: com.android.contacts")
            return
        }
        val toggleOn = PeldaVanKeys.isAboveThreshold(peldaVan.state)
        if (toggleOn) {
            ForceEnableNotifier.checkNotification("contact")
        }
        // When no contact agent is registered, nothing is enabled or disabled, but the status
        // change below is still sent.
        AgentManager.getAgent("contact")?.setEnabled(toggleOn)
        // The alarm is reset only when turning on; turning off leaves it as it is.
        if (toggleOn) {
            TaskSchedule.getInstance().resetAlarm()
        }
        StatusManager.notifyChange(context, "contact", "sync")
        CloudLog.debug(TAG, "setSwitchLogic moduleName = contact toggleOn = $toggleOn")
    }

    companion object {
        private const val TAG = "ContactMelbeTec"
    }
}
