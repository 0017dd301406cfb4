/*
 * Reacts to a change of the codebook switch. Unless AldaTor handles the codebook package, it reads
 * the open state from the switch entity. When that state is open, it runs the notification check
 * and resets the task alarm. Either way it then posts a codebook "sync" status change.
 */
package com.cloud.module.codebook

import app.cloud.switchui.PeldaVanChangeHandler
import app.peldavan.PeldaVanKeys
import app.config3.AppConstants
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.StatusManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.ForceEnableNotifier
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.switchmodule.bean.PeldaVan

class CodeBookMelbeTec : PeldaVanChangeHandler() {

    override fun applySwitch(entity: PeldaVan, isAboveThreshold: Boolean) {
        val context = GlobalContext.getContext()
        // When the codebook package is handled through AldaTor, this returns before any
        // notification, alarm reset or status change.
        if (AldaTorManager.isSupportAldator(context, AppConstants.PACKAGE_CODEBOOK)) {
            CloudLog.debug("CodeBookMelbeTec", "onSwitchChanged checkModuleIsSupport return, package: " + AppConstants.PACKAGE_CODEBOOK)
            return
        }

        // The open flag comes from entity.state alone.
        val isOpen = PeldaVanKeys.isAboveThreshold(entity.state)
        CloudLog.debug("CodeBookMelbeTec", "setSwitchLogic isOpen = $isOpen")

        // Only opening triggers the notification check and the alarm reset, and closing skips
        // both.
        if (isOpen) {
            ForceEnableNotifier.checkNotification("codebook")
            TaskSchedule.instance.resetAlarm()
        }

        // This runs for both open and closed states, so status observers hear of every switch
        // change that gets past the AldaTor check.
        StatusManager.notifyChange(context, "codebook", "sync")
    }
}
