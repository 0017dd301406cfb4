/*
 * Reacts to a change of the note module's switch. It does nothing when AldaTor supports the new
 * notes package. Otherwise it derives one flag from the switch state and uses it to decide whether
 * to queue syncs, check the force-enable notification and reset the alarm. It always sends a
 * "note" status change, and on disable it also sets the note agent's enabled state.
 */
package app.notesync

import app.cloud.switchui.PeldaVanChangeHandler
import app.peldavan.PeldaVanKeys
import app.config3.AppConstants
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.StatusManager
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.ForceEnableNotifier
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan

class NoteMelbeTec : PeldaVanChangeHandler() {
    private val TAG = "NoteMelbeTec"

    override fun applySwitch(peldaVan: PeldaVan, enabled: Boolean) {
        // When AldaTor supports the new notes package, this handler does nothing: no sync is
        // queued and no status change is sent.
        if (AldaTorManager.isSupportAldator(
                GlobalContext.getContext(),
                AppConstants.PACKAGE_NEW_NOTES
            )
        ) {
            CloudLog.debug(TAG, "onSwitchChanged checkModuleIsSupport return, package: " + AppConstants.PACKAGE_NEW_NOTES)
            return
        }

        // True only when the switch state passes the threshold test in PeldaVanKeys; both branches
        // below use it.
        val moduleAble = PeldaVanKeys.isAboveThreshold(peldaVan.state)
        if (enabled) {
            if (moduleAble) {
                // Two syncs are queued with the same arguments except the second and fifth. The
                // first passes 1 and a 0 ms delay, the second passes 0 and a 200 ms delay.
                TaskSchedule.getInstance().scheduleSync("note", 1, 65536, 1, 0L, "2")
                TaskSchedule.getInstance().scheduleSync("note", 0, 65536, 1, 200L, "2")
                TaskSchedule.getInstance().resetAlarm()
            }
            StatusManager.notifyChange(GlobalContext.getContext(), "note", "sync")
        } else {
            if (moduleAble) {
                ForceEnableNotifier.checkNotification("note")
                TaskSchedule.getInstance().resetAlarm()
            }
            // The status change is sent on disable whether or not the threshold test passed.
            StatusManager.notifyChange(GlobalContext.getContext(), "note", "sync")
            val agent = AgentManager.getAgent("note")
            // The agent may be absent, in which case nothing is set; otherwise it is enabled or
            // disabled to match the threshold result.
            agent?.setEnabled(moduleAble)
        }
    }
}
