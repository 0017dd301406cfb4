/*
 * Applies a changed switch state to the record module, unless AldaTor supports the sound recorder
 * package, in which case it only logs. isAboveThreshold on the new state decides whether the
 * switch counts as open. A grant change schedules two syncs and resets the alarm when open. Any
 * other change checks the force-enable notification when open, then sets the record agent's
 * enabled state. Both paths notify StatusManager of a record sync change.
 */
package com.cloud.module.record.impl

import android.content.Context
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

public class RecordMelbeTec : PeldaVanChangeHandler() {

  private val logTag: String = "RecordMelbeTec"

  override fun applySwitch(peldaVan: PeldaVan, isFPGrantChanged: Boolean) {
    val context: Context = GlobalContext.getContext()
    val packageName: String = AppConstants.PACKAGE_SOUNDRECORDER
    // When AldaTor supports the recorder package, this observer only logs and changes nothing.
    if (AldaTorManager.isSupportAldator(context, packageName)) {
      CloudLog.debug(this.logTag, "onSwitchChanged checkModuleIsSupport return, package: " + packageName)
    } else {
      val isOpen: Boolean = PeldaVanKeys.isAboveThreshold(peldaVan.state)
      if (isFPGrantChanged) {
        CloudLog.debug(this.logTag, "setSwitchGPRSSyncLogic isGPRSOpen:$isOpen")
        if (isOpen) {
          // Same pair of scheduleSync calls as the agent's power-save resume, but with "2" instead
          // of "7" as the last argument.
          TaskSchedule.getInstance().scheduleSync("record", 1, 65536, 1, 0L, "2")
          TaskSchedule.getInstance().scheduleSync("record", 0, 65536, 1, 200L, "2")
          TaskSchedule.getInstance().resetAlarm()
        }

        StatusManager.notifyChange(context, "record", "sync")
      } else {
        if (isOpen) {
          ForceEnableNotifier.checkNotification("record")
        }

        CloudLog.debug(this.logTag, "setSwitchLogic isOpen:$isOpen")
        // If no record agent is registered, this does nothing. setEnabled(false) on a registered
        // agent also removes it from AgentManager, so a later open finds no agent to enable.
        AgentManager.getAgent("record")?.setEnabled(isOpen)
        StatusManager.notifyChange(context, "record", "sync")
        if (isOpen) {
          TaskSchedule.getInstance().resetAlarm()
        }

      }
    }
  }
}
